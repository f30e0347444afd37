package com.norbelia.total.activity.order;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.norbelia.total.activity.base.AGBaseActivity;

import orderinjectors.AGOrderListInjector;

/**
 * Base for {@link AGOrderListActivity}: injects its members once a context is available.
 */
public abstract class AGOrderListActivityBase extends AGBaseActivity implements yj.c_2 {
    private final Object componentLock = new Object();
    /**
     * Volatile: threads that read it outside the lock must see the manager fully built.
     */
    private volatile vj.a_2 componentManager;

    private boolean injected = false;
    private vj.g_2 creationHelper;

    AGOrderListActivityBase() {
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
        // The first null check avoids the lock on later calls; the second prevents two managers
        // from being created under a race.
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
            // The flag is set before inject, so members are injected at most once. The casts throw
            // ClassCastException on a type mismatch.
            injected = true;
            ((AGOrderListInjector) c())
                    .inject((AGOrderListActivity) yj.e_2.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the superclass factory in rather than discarding it.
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
        // Null if the application was not a yj.b_2 at onCreate.
        if (creationHelper != null) {
            creationHelper.a();
        }
    }
}
