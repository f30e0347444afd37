package com.norbelia.total.activity.integral;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.norbelia.total.activity.base.AGBaseActivity;

import integralinjectors.WithDrawInjector;

/**
 * Base for {@link WithDrawActivity}: injects its members once a context is available.
 */
public abstract class WithDrawActivityBase extends AGBaseActivity implements yj.c_2 {
    private final Object componentLock = new Object();
    /**
     * Volatile, so the read without the lock in getComponentManager sees a fully constructed
     * manager.
     */
    private volatile vj.a_2 componentManager;

    private boolean injected = false;
    private vj.g_2 creationHelper;

    WithDrawActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new d.b_2() {
            @Override
            public void a(Context context) {
                injectMembers();
            }
        });
    }

    private void setUpViewModelExtras() {
        // Without a yj.b_2 application, no helper is made and the default extras are not passed
        // on.
        if (!(getApplication() instanceof yj.b_2)) {
            return;
        }
        creationHelper = getComponentManager().b();
        if (creationHelper.b()) {
            creationHelper.c(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final Object c() {
        return getComponentManager().c();
    }

    public final vj.a_2 getComponentManager() {
        // The fast path reads without locking; only the first callers contend for componentLock,
        // and only one of them creates the manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected vj.a_2 createComponentManager() {
        return new vj.a_2(this);
    }

    protected void injectMembers() {
        if (!injected) {
            // Marked as injected before the call, so re-entry cannot inject a second time.
            injected = true;
            ((WithDrawInjector) c())
                    .inject((WithDrawActivity) yj.e_2.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return uj.a_2.a(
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
        // Guarded because the helper is never assigned on the early return in setup.
        if (creationHelper != null) {
            creationHelper.a();
        }
    }
}
