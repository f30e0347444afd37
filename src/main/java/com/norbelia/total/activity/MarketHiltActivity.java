/*
 * Sets up Hilt injection for a market screen whose layout comes from a view binding. The
 * constructor hands the binding factory up to AGViewBindingActivity and registers a listener that
 * injects this object once through MarketEntryPoint when the context becomes available. All steps
 * share one lazily built ActivityComponentManager. onCreate attaches the saved-state holder and
 * onDestroy releases it. View models are created through a factory tied to the same component.
 */
package com.norbelia.total.activity;

import android.content.Context;
import android.os.Bundle;

import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import activityinjectors.MarketEntryPoint;

import com.norbelia.total.activity.base.AGViewBindingActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import kotlin.jvm.functions.Function1;

public abstract class MarketHiltActivity<VB extends ViewBinding> extends AGViewBindingActivity<VB> implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager componentManager;
    private SavedStateHandleHolder retainedComponent;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        // The first check avoids locking once the manager exists. The second check, made under
        // componentLock, makes sure only one manager is ever assigned.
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

    /**
     * The binding factory turns a LayoutInflater into a VB. super(...) must run first, so the
     * listener is added after the base class is built but still before onCreate.
     */
    MarketHiltActivity(Function1<? super LayoutInflater, ? extends VB> viewBindingFactory) {
        super(viewBindingFactory);
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectMarketActivity();
                    }
                });
    }
    private void attachRetainedComponent() {
        // The holder is attached only under a Hilt application. When it reports itself invalid, it
        // receives this activity's default view model creation extras.
        if (getApplication() instanceof GeneratedComponentManager) {
            retainedComponent = componentManager().getSavedStateHandleHolder();
            if (retainedComponent.isInvalid()) {
                retainedComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed as the delegate, so view models not provided through
        // the component still get created the default way.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
    protected void injectMarketActivity() {
        // The guard keeps injection to the first call. The cast only succeeds if the runtime class
        // is AGMarketActivity.
        if (!injected) {
            injected = true;
            ((MarketEntryPoint) generatedComponent()).inject(
                    (AGMarketActivity) UnsafeCasts.unsafeCast(this));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachRetainedComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (retainedComponent != null) {
            retainedComponent.clear();
        }
    }
}
