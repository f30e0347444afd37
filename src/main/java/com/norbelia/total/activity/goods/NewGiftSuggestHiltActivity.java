/*
 * Sets up Hilt injection for the new gift suggestion screen. When the context becomes available, a
 * listener registered by the constructor calls injectNewGiftSuggestActivity, which injects once
 * through NewGiftSuggestEntryPoint. The ActivityComponentManager behind that call is built on
 * first use and also supplies the saved-state holder. onCreate attaches that holder and onDestroy
 * clears it.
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

import goodsinjectors.NewGiftSuggestEntryPoint;

public abstract class NewGiftSuggestHiltActivity extends AGBaseActivity implements GeneratedComponentManagerHolder {

    private SavedStateHandleHolder retainedComponent;

    /**
     * Volatile, because componentManager checks it without holding the lock.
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
            synchronized (componentLock) {
                // Re-checked under componentLock, so two threads racing past the first check still
                // create only one manager.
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
     * Package-private, so subclasses must sit in this package. The listener is registered before
     * onCreate dispatches context availability.
     */
    NewGiftSuggestHiltActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectNewGiftSuggestActivity();
                    }
                });
    }
    private void attachRetainedComponent() {
        // Skipped unless the application is a Hilt component holder. A holder reported as invalid
        // receives the default view model creation extras.
        if (getApplication() instanceof GeneratedComponentManager) {
            retainedComponent = componentManager().getSavedStateHandleHolder();
            if (retainedComponent.isInvalid()) {
                retainedComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void injectNewGiftSuggestActivity() {
        // Injection happens only on the first call. The cast only succeeds if this object is a
        // NewGiftSuggestActivity.
        if (!injected) {
            injected = true;
            ((NewGiftSuggestEntryPoint) generatedComponent()).inject(
                    (NewGiftSuggestActivity) UnsafeCasts.unsafeCast(this));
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
        // The holder is null when it was never attached, in which case nothing is cleared.
        if (retainedComponent != null) {
            retainedComponent.clear();
        }
    }
}
