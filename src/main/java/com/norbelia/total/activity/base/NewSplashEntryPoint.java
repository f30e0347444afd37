/*
 * Hilt entry point in the activity component that injects the fields of AGNewSplashActivity.
 */
package com.norbelia.total.activity.base;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface NewSplashEntryPoint {
    void injectNewSplash(AGNewSplashActivity activity);
}
