/*
 * Registers one more context-available listener in the constructor, and it calls injectActivity.
 * That method stays abstract, so subclasses must supply it. Back-press and privacy handling are
 * inherited from BackDispatchBaseActivity.
 */
package com.norbelia.total.activity.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class DeferredInjectActivity extends BackDispatchBaseActivity {
    private boolean injected2 = false;
    DeferredInjectActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectActivity();
                    }
                });
    }
    @Override
    protected abstract void injectActivity();
}
