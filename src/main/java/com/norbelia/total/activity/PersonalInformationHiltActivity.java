/*
 * Sets up Hilt injection for the personal information screen. A lazily created
 * ActivityComponentManager backs generatedComponent, the retained saved-state holder and the
 * injection call. A listener registered at construction runs injectPersonalInformationActivity
 * once the context is available, and it injects through PersonalInformationEntryPoint. onCreate
 * attaches the holder after super.onCreate, and onDestroy clears it.
 */
package com.norbelia.total.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import activityinjectors.PersonalInformationEntryPoint;

import com.norbelia.total.activity.base.AGBaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class PersonalInformationHiltActivity extends AGBaseActivity implements GeneratedComponentManagerHolder {

    /**
     * This field stays null unless the application is a Hilt component holder, so every use checks
     * it first.
     */
    private SavedStateHandleHolder retainedComponent;
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking on componentLock. Combined with the volatile field, at most one
        // manager is stored, even if two threads call this method at the same time.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * componentManager calls this method once and stores the result. Overriding it changes which
     * manager the whole class uses.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    PersonalInformationHiltActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new androidx.activity.contextaware.OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectPersonalInformationActivity();
                    }
                });
    }

    private void attachRetainedComponent() {
        if (getApplication() instanceof GeneratedComponentManager) {
            retainedComponent = componentManager().getSavedStateHandleHolder();
            // A holder reported as invalid gets the default view model creation extras of this
            // activity before use.
            if (retainedComponent.isInvalid()) {
                retainedComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void injectPersonalInformationActivity() {
        // Injection runs only on the first call. The unchecked cast requires this object to be an
        // AGPersonalInformationActivity.
        if (!injected) {
            injected = true;
            ((PersonalInformationEntryPoint) generatedComponent()).inject(
                    (AGPersonalInformationActivity) UnsafeCasts.unsafeCast(this));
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
        // Cleared after super.onDestroy. The null check covers applications that never attached a
        // holder.
        if (retainedComponent != null) {
            retainedComponent.clear();
        }
    }
}
