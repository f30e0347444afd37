/*
 * Wires the withdraw activity into Dagger Hilt. A context listener registered by the constructor
 * calls injectMembers, which injects through WithDrawInjector only on its first call. The
 * component is reached through an ActivityComponentManager that componentManager creates once,
 * under a lock. onCreate, after calling the superclass, gives the manager's SavedStateHandleHolder
 * the default creation extras when the holder is invalid, and onDestroy clears the holder. The
 * default view-model factory is routed through Hilt's activity factory.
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

import integralinjectors.WithDrawInjector;

/**
 * Base for {@link WithDrawActivity}: injects its members once a context is available.
 */
public abstract class WithDrawActivityBase extends AGBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Lock held only while componentManager creates the manager.
     */
    private final Object componentLock = new Object();
    /**
     * Volatile, so the read without the lock in componentManager sees a fully constructed
     * manager.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Ensures injection happens once even if injectMembers is reached again.
     */
    private boolean injected = false;
    /**
     * Holder taken from the component manager in onCreate and cleared in onDestroy.
     */
    private SavedStateHandleHolder creationHelper;

    /**
     * Adding the listener during construction means it is registered before the context becomes
     * available.
     */
    WithDrawActivityBase() {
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

    private void setUpViewModelExtras() {
        // Without a GeneratedComponentManager application, no helper is made and the default extras are not passed
        // on.
        if (!(getApplication() instanceof GeneratedComponentManager)) {
            return;
        }
        // Fetching the holder creates the component manager if it does not exist yet. Extras are
        // set only when the holder is invalid, so a valid holder is left as it is.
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
     * Double-checked locking ensures that createComponentManager runs at most once and every
     * caller gets the same manager.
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

    /**
     * Factory hook for the manager, called only from componentManager's locked section.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectMembers() {
        if (!injected) {
            // Set ahead of inject, so re-entry during injection returns at once. The cast assumes
            // the activity is a WithDrawActivity.
            injected = true;
            ((WithDrawInjector) generatedComponent())
                    .inject((WithDrawActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Wraps the superclass factory in Hilt's activity factory, which receives it as the delegate.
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
        // No holder was stored when the application is not a GeneratedComponentManager, hence the
        // null check.
        if (creationHelper != null) {
            creationHelper.clear();
        }
    }
}
