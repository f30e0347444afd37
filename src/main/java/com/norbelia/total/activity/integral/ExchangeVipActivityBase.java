/*
 * Gives the exchange-VIP activity its Dagger Hilt injection through an activity component. The
 * constructor registers a context listener that calls injectMembers, and injectMembers injects at
 * most once. It reaches the component through a component manager that is created lazily under a
 * lock. onCreate then hands the default view-model creation extras to the manager's
 * SavedStateHandleHolder, and onDestroy clears that holder. The default view-model factory is
 * wrapped so Hilt can supply view models.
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

import integralinjectors.ExchangeVipInjector;

/**
 * Base for {@link ExchangeVipActivity}: injects its members once a context is available.
 */
public abstract class ExchangeVipActivityBase extends AGBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Monitor for the slow path of componentManager. It is private, so only this class can lock on
     * it.
     */
    private final Object componentLock = new Object();
    private volatile ActivityComponentManager componentManager;

    /**
     * Guards injectMembers so that a repeated context callback or a direct call does not inject
     * twice. Nothing resets it.
     */
    private boolean injected = false;
    private SavedStateHandleHolder creationHelper;

    /**
     * Registers the listener while the activity is being constructed, so it is in place before any
     * context becomes available.
     */
    ExchangeVipActivityBase() {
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
     * Keeps the holder for onDestroy, and supplies the default creation extras only while the
     * holder reports itself invalid, so a valid holder keeps the extras it already has.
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
     * Double-checked locking. The unlocked read covers the usual already-built case, and the
     * second check inside the lock stops two racing threads from both calling
     * createComponentManager.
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
            // Set before the inject call, so a nested call made during injection returns at once.
            // The cast below assumes the runtime class is ExchangeVipActivity.
            injected = true;
            ((ExchangeVipInjector) generatedComponent())
                    .inject((ExchangeVipActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Wraps the superclass factory with Hilt's activity factory, passing the superclass factory in
     * as the delegate.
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
        // Still null if onCreate returned early because the application is not a GeneratedComponentManager.
        if (creationHelper != null) {
            creationHelper.clear();
        }
    }
}
