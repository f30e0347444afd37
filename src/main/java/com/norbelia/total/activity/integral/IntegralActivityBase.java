/*
 * Sets up Dagger Hilt injection for the integral activity. An OnContextAvailableListener added in
 * the constructor triggers injectMembers, and a flag keeps injection to one time.
 * generatedComponent and onCreate both go through componentManager, which builds the
 * ActivityComponentManager on first use. onCreate runs after the superclass's onCreate and fills
 * the SavedStateHandleHolder with default creation extras when the holder is invalid. onDestroy
 * clears the holder again.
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

import integralinjectors.IntegralInjector;

/**
 * Base for {@link IntegralActivity}: injects its members once a context is available.
 */
public abstract class IntegralActivityBase extends AGBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Lock object used only by componentManager when the manager field is still null.
     */
    private final Object componentLock = new Object();
    /**
     * Volatile, so a thread that skips the lock in componentManager still sees a fully built
     * manager.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Becomes true on the first injectMembers call, and later calls do nothing.
     */
    private boolean injected = false;
    /**
     * Assigned in setUpViewModelExtras, and left null if that method returns early.
     */
    private SavedStateHandleHolder creationHelper;

    /**
     * Because the listener is added here, every instance injects when its context arrives, without
     * subclass code having to call anything.
     */
    IntegralActivityBase() {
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

    private void setUpViewModelExtras() {
        if (!(getApplication() instanceof GeneratedComponentManager)) {
            return;
        }
        // The holder comes from the component manager, so this call creates the manager if nothing
        // has done so yet.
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
     * Returns the same manager on every call. The recheck under componentLock ensures
     * createComponentManager runs at most once per activity.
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

    /**
     * Overridable hook that componentManager calls at most once.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectMembers() {
        if (!injected) {
            // The flag is raised first, so re-entry during inject cannot inject a second time. The
            // cast assumes this object is an IntegralActivity.
            injected = true;
            ((IntegralInjector) generatedComponent())
                    .inject((IntegralActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * View models are requested through Hilt's activity factory, with the superclass factory as
     * its delegate.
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
        // The null check covers the case where setup returned early because the application is not
        // a GeneratedComponentManager.
        if (creationHelper != null) {
            creationHelper.clear();
        }
    }
}
