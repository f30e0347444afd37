package com.norbelia.music.player.wxapi;

import android.content.Context;

/**
 * Injection is deferred to the context-available listener, so it never runs inside the
 * constructor.
 */
public abstract class BaseWXEntryActivity extends wxentry.ContextComponentActivity {
  private boolean injected = false;

  BaseWXEntryActivity() {
    _init();
  }

  private void _init() {
    addOnContextAvailableListener(
        new d.b_2() {
          @Override
          public void a(Context context) {
            injectActivity();
          }
        });
  }

  @Override
  protected void injectActivity() {
    // The flag makes repeated listener callbacks inject only once per instance.
    if (!injected) {
      injected = true;
      ((injection.WXEntryActivityInjector) ((yj.c_2) yj.e_2
          .a(this))
          .c())
          .injectWXEntry((WXEntryActivity)
          yj.e_2.a(this));
    }
  }
}
