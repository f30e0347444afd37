package ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import rj.a_2;

import vj.f_2;

import yj.c_2;
import yj.e_2;

/**
 * Base class that sets up Hilt injection for a fragment.
 */
public abstract class BaseHiltFragment extends Fragment implements c_2 {
    /**
     * Volatile so the double-checked locking in componentManager never exposes a half-built value
     * to another thread.
     */
    private volatile f_2 component;
    private ContextWrapper componentContext;
    private final Object componentLock = new Object();
    private boolean disableGetContext;
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    BaseHiltFragment() {}

    /**
     * Builds the wrapper once; later attaches keep the first one.
     */
    private void initContextIfNeeded() {
        if (componentContext == null) {
            componentContext = f_2.b(super.getContext(), this);
            disableGetContext = a_2.a(super.getContext());
        }
    }

    @Override
    public final Object c() {
        return componentManager().c();
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment has no context of its own, unless disableGetContext is
        // set.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initContextIfNeeded();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return uj.a_2.b(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    public final f_2 componentManager() {
        if (component == null) {
            // Double-checked: the lock is taken only until the first value exists.
            synchronized (componentLock) {
                if (component == null) {
                    component = createComponentManager();
                }
            }
        }
        return component;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextIfNeeded();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views for this fragment inflate through a clone, leaving the host's inflater untouched.
        return inflater.cloneInContext(f_2.d(inflater, this));
    }

    /**
     * Called to retrieve the fragment component-manager.
     *
     * <p>This can be overridden in order to customize the fragment component.
     */
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * Injects the fragment if it hasn't been injected already.
     */
    protected void inject() {
        // Both onAttach overloads call this; the flag keeps injection to a single run per
        // instance.
        if (!injected) {
            injected = true;
            ((FragmentEntryPoint) c())
                    .inject((FragmentInjector) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = componentContext;
        // A second attach is allowed only if the existing wrapper passes this check against the
        // new activity.
        yj.d_2.c(
                wrapper == null || f_2.e(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContextIfNeeded();
        inject();
    }
}
