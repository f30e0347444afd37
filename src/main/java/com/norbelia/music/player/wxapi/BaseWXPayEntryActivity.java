package com.norbelia.music.player.wxapi;

import android.content.Context;

/**
 * Injection is deferred to the context-available listener, so it never runs inside the
 * constructor.
 */
public abstract class BaseWXPayEntryActivity extends wxpay.WxPayBaseActivity {
  private boolean injected = false;

  BaseWXPayEntryActivity() {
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
      ((injection.WXPayEntryActivityInjector) ((yj.c_2) yj.e_2
          .a(this))
          .c())
          .injectWXPay((WXPayEntryActivity)
          yj.e_2.a(this));
    }
  }
}
