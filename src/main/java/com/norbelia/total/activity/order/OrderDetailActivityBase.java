/*
 * Hooks the order-detail activity into Dagger Hilt. The constructor registers a context listener
 * whose callback calls injectMembers, and a flag makes sure it injects only once. The component
 * comes from an ActivityComponentManager that componentManager builds lazily with double-checked
 * locking. onCreate, after the superclass, fills the manager's SavedStateHandleHolder with default
 * creation extras when it is invalid, and onDestroy clears the holder. The default view-model
 * factory is Hilt's activity factory wrapping the superclass factory.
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

import orderinjectors.OrderDetailInjector;

/**
 * Base for {@link OrderDetailActivity}: injects its members once a context is available.
 */
public abstract class OrderDetailActivityBase extends AGBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Private lock for the lazy creation of the manager.
     */
    private final Object componentLock = new Object();
    /**
     * Volatile, so callers that skip the lock still see a fully built manager.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Becomes true on the first injection. Later calls then skip it.
     */
    private boolean injected = false;
    private SavedStateHandleHolder creationHelper;

    /**
     * The listener is registered during construction, so it is in place before the context becomes
     * available.
     */
    OrderDetailActivityBase() {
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
     * Leaves creationHelper null when the application is not a GeneratedComponentManager.
     * Otherwise it sets the default extras only when the holder is invalid.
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
     * Double-checked locking means createComponentManager runs at most once per activity.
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
        // The flag is raised before inject, so re-entry does nothing. The unchecked cast expects
        // an OrderDetailActivity.
        if (!injected) {
            injected = true;
            ((OrderDetailInjector) generatedComponent())
                    .inject((OrderDetailActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Passes the superclass factory to Hilt's activity factory as its delegate.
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
        // The holder is null when setup returned early, so it is cleared only if it was assigned.
        if (creationHelper != null) {
            creationHelper.clear();
        }
    }
}
