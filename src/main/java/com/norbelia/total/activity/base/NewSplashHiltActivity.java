package com.norbelia.total.activity.base;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Sets up Hilt injection for the new splash screen. A constructor-registered listener calls
 * injectNewSplashActivity when the context becomes available. That method injects once through
 * NewSplashEntryPoint, the interface declared in this package. A lazily created
 * ActivityComponentManager serves injection and the retained saved-state holder. onCreate attaches
 * the holder and onDestroy clears it.
 */
public abstract class NewSplashHiltActivity extends AGBaseActivity implements GeneratedComponentManagerHolder {

    private SavedStateHandleHolder retainedComponent;
    /**
     * Read without the lock in componentManager, so it must be volatile for safe publication.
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
            // Double-checked locking. At most one manager is created, and calls after the first
            // skip the lock entirely.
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
     * Package-private constructor, which limits subclasses to this package. The listener must be
     * in place before onCreate dispatches context availability.
     */
    NewSplashHiltActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectNewSplashActivity();
                    }
                });
    }

    private void attachRetainedComponent() {
        // The holder is only fetched under a Hilt application. If it reports itself invalid, it is
        // given this activity's default view model creation extras.
        if (getApplication() instanceof GeneratedComponentManager) {
            retainedComponent = componentManager().getSavedStateHandleHolder();
            if (retainedComponent.isInvalid()) {
                retainedComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void injectNewSplashActivity() {
        // The flag limits injection to the first call. The cast assumes the runtime object is an
        // AGNewSplashActivity.
        if (!injected) {
            injected = true;
            ((NewSplashEntryPoint) generatedComponent()).injectNewSplash(
                    (AGNewSplashActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so view models can come from the activity component, with
        // the original factory as the fallback.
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
