package app.common;

import com.norbelia.music.player.MainActivity;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

/**
 * Hilt installs this into ActivityComponent. The method is a Dagger members-injection method for
 * MainActivity.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface MainActivityInjector {
    void injectMainActivity(MainActivity activity);
 }
