package com.norbelia.total.activity.integral;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.norbelia.total.activity.base.AGBaseActivity;

import integralinjectors.IntegralInjector;

/**
 * Base for {@link IntegralActivity}: injects its members once a context is available.
 */
public abstract class IntegralActivityBase extends AGBaseActivity implements yj.c_2 {
    private final Object componentLock = new Object();
    /**
     * Volatile, so a thread that skips the lock in getComponentManager still sees a fully built
     * manager.
     */
    private volatile vj.a_2 componentManager;

    private boolean injected = false;
    private vj.g_2 creationHelper;

    IntegralActivityBase() {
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
        // The outer check avoids locking after creation; the inner check stops two threads from
        // each creating one.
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
        // The flag flips before the injector runs, so members are injected at most once per
        // instance. The casts throw ClassCastException if the types do not match.
        if (!injected) {
            injected = true;
            ((IntegralInjector) c())
                    .inject((IntegralActivity) yj.e_2.a(this));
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
        // Called after super.onCreate, once the activity has its application.
        setUpViewModelExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (creationHelper != null) {
            creationHelper.a();
        }
    }
}
