package com.norbelia.total.activity.integral;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.norbelia.total.activity.base.AGBaseActivity;

import integralinjectors.WithdrawHistoryInjector;

/**
 * Base for {@link WithdrawHistoryActivity}: injects its members once a context is available.
 */
public abstract class WithdrawHistoryActivityBase extends AGBaseActivity implements yj.c_2 {
    private final Object componentLock = new Object();
    /**
     * Built on first use under componentLock; volatile so readers outside the lock see the
     * finished object.
     */
    private volatile vj.a_2 componentManager;

    private boolean injected = false;
    private vj.g_2 creationHelper;

    WithdrawHistoryActivityBase() {
        // The listener is registered here, before a context exists, so injectMembers can run as
        // soon as one does.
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
        // Double-checked locking gives one manager per activity even when several threads ask for
        // it at once.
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
            // The flag is set first, so injection happens at most once per instance.
            injected = true;
            ((WithdrawHistoryInjector) c())
                    .inject((WithdrawHistoryActivity) yj.e_2.a(this));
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
        // Skipped when onCreate left creationHelper unset.
        if (creationHelper != null) {
            creationHelper.a();
        }
    }
}
