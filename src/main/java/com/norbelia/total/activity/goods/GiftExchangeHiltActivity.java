/*
 * Sets up Hilt injection for the gift exchange screen. A constructor-registered listener runs
 * injectGiftExchangeActivity as soon as the context is available, and it injects through
 * GiftExchangeEntryPoint. One ActivityComponentManager, created on first use, backs that call and
 * the retained saved-state holder. onCreate attaches the holder and onDestroy clears it.
 */
package com.norbelia.total.activity.goods;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.norbelia.total.activity.base.AGBaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import goodsinjectors.GiftExchangeEntryPoint;

public abstract class GiftExchangeHiltActivity extends AGBaseActivity implements GeneratedComponentManagerHolder {

    private SavedStateHandleHolder retainedComponent;

    /**
     * Volatile, so the lock-free read in componentManager sees either null or a fully built
     * manager.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            // Double-checked locking. The inner check keeps racing threads from each creating a
            // manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Called once by componentManager. An override replaces the manager for every method of this
     * class.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Package-private constructor. Registering the listener here ensures it exists before onCreate
     * dispatches context availability.
     */
    GiftExchangeHiltActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectGiftExchangeActivity();
                    }
                });
    }
    private void attachRetainedComponent() {
        // Only runs under a Hilt application. Otherwise retainedComponent stays null and onDestroy
        // does nothing. An invalid holder gets the default view model creation extras.
        if (getApplication() instanceof GeneratedComponentManager) {
            retainedComponent = componentManager().getSavedStateHandleHolder();
            if (retainedComponent.isInvalid()) {
                retainedComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }
    protected void injectGiftExchangeActivity() {
        // Later calls do nothing. The cast only succeeds if this object really is a
        // GiftExchangeActivity.
        if (!injected) {
            injected = true;
            ((GiftExchangeEntryPoint) generatedComponent()).inject(
                    (GiftExchangeActivity) UnsafeCasts.unsafeCast(this));
        }
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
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
