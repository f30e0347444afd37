package com.norbelia.total.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.core.DrawableRes

/**
 * Sets up a screen's Toolbar: its title and a back arrow that closes the screen.
 */
object ToolbarUtils {

    fun setupToolbar(activity: Activity, title: String, toolbar: Toolbar) {
        toolbar.title = title
        setup(activity, toolbar, includeBack = true)
    }

    fun setupToolbar(activity: Activity, titleRes: Int, toolbar: Toolbar) {
        setupToolbar(activity, activity.getString(titleRes), toolbar)
    }

    /** Without [includeBack] the toolbar shows no arrow; the title stays as it is. */
    fun setup(activity: Activity, toolbar: Toolbar, includeBack: Boolean) {
        // A window without an action bar takes the toolbar as one, so the screen's options menu
        // shows in it; the toolbar keeps its title.
        if (activity is AppCompatActivity && activity.supportActionBar == null) {
            val title = toolbar.title
            activity.setSupportActionBar(toolbar)
            if (!title.isNullOrEmpty()) toolbar.title = title
        }
        if (includeBack) {
            toolbar.setNavigationIcon(DrawableRes.ic_toolbar_back)
            toolbar.setNavigationOnClickListener { activity.finish() }
        } else {
            toolbar.navigationIcon = null
        }
    }
}
