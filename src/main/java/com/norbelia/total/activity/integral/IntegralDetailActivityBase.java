/*
 * Injects the integral-detail activity through Dagger Hilt when its context becomes available. The
 * constructor attaches a listener that calls injectMembers, which casts the activity component to
 * IntegralDetailInjector and injects just once. The component comes from an
 * ActivityComponentManager built lazily with double-checked locking. After the superclass's
 * onCreate, the manager's SavedStateHandleHolder receives the default creation extras if it is
 * invalid, and onDestroy clears it. View-model creation goes through Hilt's activity factory.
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

import integralinjectors.IntegralDetailInjector;

/**
 * Base for {@link IntegralDetailActivity}: injects its members once a context is available.
 */
public abstract class IntegralDetailActivityBase extends AGBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Private monitor for creating the component manager.
     */
    private final Object componentLock = new Object();
    /**
     * Volatile, so the unlocked null check in componentManager sees either null or a fully built
     * manager.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Keeps injectMembers from injecting twice. It stays true for the life of the instance.
     */
    private boolean injected = false;
    private SavedStateHandleHolder creationHelper;

    /**
     * Registering here, before a context exists, ensures that injection is not missed.
     */
    IntegralDetailActivityBase() {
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
     * Returns early when the application is not a GeneratedComponentManager. Otherwise it keeps
     * the holder and fills it with the default extras only when the holder is invalid.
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

    /**
     * Each call goes through componentManager, so the first call, from whichever caller, creates
     * the manager.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * The first check skips the lock once the manager exists. The second check, made inside the
     * lock, handles two threads that both saw null.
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
            // Raised before inject, so a call made during injection exits at once. The unchecked
            // cast requires the runtime class to be IntegralDetailActivity.
            injected = true;
            ((IntegralDetailInjector) generatedComponent())
                    .inject((IntegralDetailActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Hilt's activity factory is returned, and the superclass factory is passed in as its
     * delegate.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass's onCreate runs before the holder is set up, so the extras are read after
        // it returns.
        super.onCreate(savedInstanceState);
        setUpViewModelExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager, since setup then returns before assigning it.
        if (creationHelper != null) {
            creationHelper.clear();
        }
    }
}
