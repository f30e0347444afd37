package app.common;

import com.norbelia.music.player.MainActivity;

import dagger.hilt.InstallIn;

import qj.a_2;

/**
 * Hilt installs this into qj.a_2. The method is a Dagger members-injection method for
 * MainActivity.
 */
@InstallIn(a_2.class)
public interface MainActivityInjector {
    void injectMainActivity(MainActivity activity);
 }
