package com.norbelia.total.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/** The app's default shared preferences, opened once at start. */
object AppPrefs {

    lateinit var prefs: SharedPreferences
        private set

    fun init(application: Application) {
        prefs = application.getSharedPreferences(application.packageName + "_preferences", Context.MODE_PRIVATE)
    }
}
