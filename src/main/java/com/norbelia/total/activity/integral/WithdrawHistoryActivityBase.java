/*
 * Handles Dagger Hilt injection for the withdraw-history activity. Its constructor adds an
 * OnContextAvailableListener, and the listener calls injectMembers, which uses a flag so injection
 * runs one time. The component is obtained via componentManager, which builds the
 * ActivityComponentManager once behind a lock. In onCreate, after the superclass, the manager's
 * SavedStateHandleHolder gets the default extras if invalid, and onDestroy clears it. ViewModels
 * go through Hilt's activity factory.
 */
package com.norbelia.total.activity.integral;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.norbelia.total.activity.base.AGBaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import integralinjectors.WithdrawHistoryInjector;

/**
 * Base for {@link WithdrawHistoryActivity}: injects its members once a context is available.
 */
public abstract class WithdrawHistoryActivityBase extends AGBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Private monitor used only for creating the manager.
     */
    private final Object componentLock = new Object();
    /**
     * Volatile, so the lock-free read in componentManager never sees a partly built manager.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Once true, injectMembers returns without injecting.
     */
    private boolean injected = false;
    /**
     * Stays null unless the application is a GeneratedComponentManager when onCreate runs.
     */
    private SavedStateHandleHolder creationHelper;

    WithdrawHistoryActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectMembers();
            }
        });
    }

    /**
     * Keeps the holder for onDestroy and sets the default creation extras only when the holder is
     * invalid.
     */
    private void setUpViewModelExtras() {
        if (!(getApplication() instanceof GeneratedComponentManager)) {
            return;
        }
        creationHelper = componentManager().getSavedStateHandleHolder();
        if (creationHelper.isInvalid()) {
            creationHelper.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Only the first caller to find the field null inside the lock creates the manager. Every
     * later call returns the same instance without locking.
     */
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectMembers() {
        if (!injected) {
            // The flag is set before inject so that a nested call does nothing. The unchecked cast
            // requires a WithdrawHistoryActivity.
            injected = true;
            ((WithdrawHistoryInjector) generatedComponent())
                    .inject((WithdrawHistoryActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Returns Hilt's activity factory, with the superclass factory passed in as its delegate.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViewModelExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check is needed because setup returns early, leaving the holder null, when the
        // application is not a GeneratedComponentManager.
        if (creationHelper != null) {
            creationHelper.clear();
        }
    }
}
