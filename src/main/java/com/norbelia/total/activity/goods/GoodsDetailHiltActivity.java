/*
 * Sets up Hilt injection for the goods detail screen. The constructor adds a listener that calls
 * injectGoodsDetailActivity once the context is available, and it injects once through
 * GoodsDetailEntryPoint. A single lazily created ActivityComponentManager serves
 * generatedComponent, injection and the retained saved-state holder. onCreate attaches the holder
 * and onDestroy releases it.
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

import goodsinjectors.GoodsDetailEntryPoint;

public abstract class GoodsDetailHiltActivity extends AGBaseActivity implements GeneratedComponentManagerHolder {
    private SavedStateHandleHolder retainedComponent;
    /**
     * Volatile, so the double-checked read in componentManager is safe without holding the lock.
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
            // The lock is entered only while no manager exists. The second check inside keeps the
            // first thread's manager from being overwritten.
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
     * Limits subclasses to this package. The listener is added before onCreate can dispatch
     * context availability.
     */
    GoodsDetailHiltActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectGoodsDetailActivity();
                    }
                });
    }

    private void attachRetainedComponent() {
        // Without a Hilt application the holder is never attached. An invalid holder is given this
        // activity's default view model creation extras.
        if (getApplication() instanceof GeneratedComponentManager) {
            retainedComponent = componentManager().getSavedStateHandleHolder();
            if (retainedComponent.isInvalid()) {
                retainedComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void injectGoodsDetailActivity() {
        // The guard keeps injection to a single run. The cast assumes the runtime class is
        // GoodsDetailActivity.
        if (!injected) {
            injected = true;
            ((GoodsDetailEntryPoint) generatedComponent()).inject(
                    (GoodsDetailActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Falls back to the superclass factory for view models that the component does not
        // provide.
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
