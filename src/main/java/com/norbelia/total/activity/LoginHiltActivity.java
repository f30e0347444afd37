/*
 * Sets up Hilt injection for the login screen. One ActivityComponentManager is created lazily and
 * shared by generatedComponent, the saved-state step and the injection step. The constructor
 * registers a context-available listener that injects this object once through LoginEntryPoint.
 * onCreate then attaches the saved-state holder, and onDestroy clears it.
 */
package com.norbelia.total.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import activityinjectors.LoginEntryPoint;

import com.norbelia.total.activity.base.AGBaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class LoginHiltActivity extends AGBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so a manager published under the lock is seen fully built by threads that read it
     * without taking the lock.
     */
    private volatile ActivityComponentManager componentManager;

    private SavedStateHandleHolder retainedComponent;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking. The unlocked check keeps later calls cheap, and the second check
        // inside the lock stops two racing threads from each creating a manager.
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
     * This constructor is package-private, so only classes in this package can extend it. The
     * listener is registered here because it must exist before onCreate dispatches context
     * availability.
     */
    LoginHiltActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectLoginActivity();
                    }
                });
    }
    private void attachRetainedComponent() {
        // If the application is not a Hilt component holder, retainedComponent stays null, and
        // onDestroy's null check then skips clearing.
        if (getApplication() instanceof GeneratedComponentManager) {
            retainedComponent = componentManager().getSavedStateHandleHolder();
            if (retainedComponent.isInvalid()) {
                retainedComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void injectLoginActivity() {
        if (!injected) {
            // The flag is set before injecting, so a repeated call does nothing. The cast only
            // succeeds if this object really is an AGLoginActivity.
            injected = true;
            ((LoginEntryPoint) generatedComponent()).inject(
                    (AGLoginActivity) UnsafeCasts.unsafeCast(this));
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
