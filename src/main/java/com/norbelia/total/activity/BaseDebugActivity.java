package com.norbelia.total.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

/**
 * injectActivity hands the instance to the injector as AGDebugActivity, so that is the subclass
 * this base serves.
 */
public abstract class BaseDebugActivity extends com.norbelia.total.activity.base.AGBaseActivity implements yj.c_2 {
  /**
   * Volatile so the unlocked null check in getComponentManager sees a fully built manager.
   */
  private volatile vj.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private vj.g_2 savedStateHandleHolder;

  BaseDebugActivity() {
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

  private void inject() {
    // Holder setup only happens when the application implements yj.b_2; otherwise the holder stays
    // null and onDestroy skips it.
    if (getApplication() instanceof yj.b_2) {
      savedStateHandleHolder = getComponentManager().b();
      if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
      }
    }
  }
  @Override
  public final Object c() {
    return getComponentManager().c();
  }


  public final vj.a_2 getComponentManager() {
    // Double-checked locking creates the manager at most once.
    if (componentManager == null) {
      synchronized(componentManagerLock) {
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

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((generated.DebugActivityInjector) c()).injectDebug(((AGDebugActivity) yj.e_2.a(this)));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return uj.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle sis) {
    super.onCreate(sis);
    inject();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
