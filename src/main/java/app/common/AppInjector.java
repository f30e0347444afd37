package app.common;

import com.norbelia.music.player.App;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;

import dagger.hilt.components.SingletonComponent;

/**
 * Hilt installs this into SingletonComponent. A void method taking one App is a Dagger members-injection
 * method.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AppInjector {
    void injectApp(App app);
}
