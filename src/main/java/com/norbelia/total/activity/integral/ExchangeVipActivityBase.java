package com.norbelia.total.activity.integral;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.norbelia.total.activity.base.AGBaseActivity;

import integralinjectors.ExchangeVipInjector;

/**
 * Base for {@link ExchangeVipActivity}: injects its members once a context is available.
 */
public abstract class ExchangeVipActivityBase extends AGBaseActivity implements yj.c_2 {
    private final Object componentLock = new Object();
    /**
     * Volatile, so a thread that skips the lock still sees the fully built manager.
     */
    private volatile vj.a_2 componentManager;

    private boolean injected = false;
    private vj.g_2 creationHelper;

    ExchangeVipActivityBase() {
        // Registered in the constructor, so the listener is in place before the context becomes
        // available.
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
        // Double-checked: the outer test skips the lock once the manager is set; the inner test
        // keeps two racing threads from both creating one.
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
            // Set before injecting, so a repeated or re-entrant call never injects twice.
            injected = true;
            ((ExchangeVipInjector) c())
                    .inject((ExchangeVipActivity) yj.e_2.a(this));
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
        // Still null if onCreate returned early because the application is not a yj.b_2.
        if (creationHelper != null) {
            creationHelper.a();
        }
    }
}
