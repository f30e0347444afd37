package app.common;

import com.norbelia.music.player.App;

import dagger.hilt.InstallIn;

import xj.a_2;

/**
 * Hilt installs this into xj.a_2. A void method taking one App is a Dagger members-injection
 * method.
 */
@InstallIn(a_2.class)
public interface AppInjector {
    void injectApp(App app);
}
