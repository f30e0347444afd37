/*
 * Application entry point under Hilt. It stores itself as the static instance that getContext
 * returns, then hands start-up to AppInitializer along with a debug flag.
 */
package com.norbelia.music.player

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import app.core.AppInitializer
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The flag is true when the app's manifest marks it debuggable.
        AppInitializer.init(this, applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
    }

    companion object {
        private lateinit var instance: App

        /**
         * Throws an UninitializedPropertyAccessException if called before onCreate has run,
         * because instance is lateinit.
         */
        @JvmStatic
        fun getContext(): Context = instance
    }
}
