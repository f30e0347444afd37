/*
 * Sets up Hilt injection for the express screen. A lazily built ActivityComponentManager is shared
 * by generatedComponent, injection and the retained saved-state holder. The constructor registers
 * a listener that calls injectExpressActivity once the context exists, and it injects through
 * ExpressEntryPoint. onCreate attaches the holder after super.onCreate, and onDestroy clears it.
 */
package com.norbelia.total.activity.express;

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

import expressinjectors.ExpressEntryPoint;

public abstract class ExpressHiltActivity extends AGBaseActivity implements GeneratedComponentManagerHolder {

    private SavedStateHandleHolder retainedComponent;

    /**
     * Volatile, because componentManager reads it outside the lock and must not see a half-built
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
            // Double-checked locking. The lock is taken only while the field is null, and the
            // inner check stops a second creation.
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
     * Package-private, so only this package can subclass it. The listener is registered before any
     * lifecycle callback can fire.
     */
    ExpressHiltActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectExpressActivity();
                    }
                });
    }
    private void attachRetainedComponent() {
        // Skipped unless the application is a Hilt component holder. An invalid holder receives
        // the default view model creation extras.
        if (getApplication() instanceof GeneratedComponentManager) {
            retainedComponent = componentManager().getSavedStateHandleHolder();
            if (retainedComponent.isInvalid()) {
                retainedComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }
    protected void injectExpressActivity() {
        // Only the first call injects. The unchecked cast requires this object to be an
        // ExpressActivity.
        if (!injected) {
            injected = true;
            ((ExpressEntryPoint) generatedComponent()).inject(
                    (ExpressActivity) UnsafeCasts.unsafeCast(this));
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
        // Null when the holder was never attached, so clearing is skipped then.
        if (retainedComponent != null) {
            retainedComponent.clear();
        }
    }
}
