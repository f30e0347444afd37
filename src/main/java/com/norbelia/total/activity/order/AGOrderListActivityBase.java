/*
 * Provides Dagger Hilt injection for the order-list activity. A listener added by the constructor
 * calls injectMembers once the context is available, and a flag keeps injection to the first call.
 * Both injection and onCreate obtain the ActivityComponentManager via componentManager, which
 * creates it lazily under a lock. After the superclass's onCreate, the manager's
 * SavedStateHandleHolder gets the default creation extras if invalid, and onDestroy clears it.
 * View models are created through Hilt's activity factory.
 */
package com.norbelia.total.activity.order;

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

import orderinjectors.AGOrderListInjector;

/**
 * Base for {@link AGOrderListActivity}: injects its members once a context is available.
 */
public abstract class AGOrderListActivityBase extends AGBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Lock used by componentManager only while the manager is being created.
     */
    private final Object componentLock = new Object();
    /**
     * Volatile, so the unlocked null check safely publishes the manager built inside the lock.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Stops injectMembers from injecting more than once per instance.
     */
    private boolean injected = false;
    private SavedStateHandleHolder creationHelper;

    /**
     * The listener is registered at construction, ahead of the context becoming available.
     */
    AGOrderListActivityBase() {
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
     * When the application is a GeneratedComponentManager, it stores the holder and gives it the
     * default creation extras if the holder is invalid.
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
     * The recheck inside the lock stops two threads that both saw null from each creating a
     * manager.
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
            // Set before inject, so a call made during injection returns at once. The cast assumes
            // the runtime class is AGOrderListActivity.
            injected = true;
            ((AGOrderListInjector) generatedComponent())
                    .inject((AGOrderListActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Hilt's activity factory wraps the superclass factory, which serves as the delegate.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs only after the superclass's onCreate has returned.
        super.onCreate(savedInstanceState);
        setUpViewModelExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the application was not a GeneratedComponentManager at onCreate.
        if (creationHelper != null) {
            creationHelper.clear();
        }
    }
}
