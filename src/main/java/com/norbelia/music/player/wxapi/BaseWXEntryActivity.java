/*
 * Abstract base over wxentry.WxEntryBaseActivity that injects its WXEntryActivity subclass exactly
 * once, using a context-available listener added in the constructor.
 */
package com.norbelia.music.player.wxapi;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseWXEntryActivity extends wxentry.WxEntryBaseActivity {
  /**
   * Set on the first injectActivity call and never cleared, so any later call does nothing.
   */
  private boolean injected = false;

  BaseWXEntryActivity() {
    _init();
  }

  private void _init() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }

  @Override
  protected void injectActivity() {
    if (!injected) {
      // Both casts are unchecked: the generated component must be an
      // injection.WXEntryActivityInjector and this object a WXEntryActivity.
      injected = true;
      ((injection.WXEntryActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts
          .unsafeCast(this))
          .generatedComponent())
          .injectWXEntry((WXEntryActivity)
          UnsafeCasts.unsafeCast(this));
    }
  }
}
