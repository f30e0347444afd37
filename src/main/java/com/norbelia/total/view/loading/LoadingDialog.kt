/*
 * A modal dialog showing a spinner layout with one line of text. The Build helper collects the
 * text, and build() constructs the dialog, which sets up its content once, at construction.
 */
package com.norbelia.total.view.loading

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import app.core.IdResources
import app.core.LayoutRes

/** A small modal spinner with a line of text, built through [Build]. */
class LoadingDialog(context: Context, loadingText: String?) : Dialog(context) {

    init {
        setContentView(LayoutRes.dialog_loading)
        // Back presses and outside touches do not close it, so the caller must dismiss it.
        setCancelable(false)
        findViewById<TextView>(IdResources.tv_loading_text).text = loadingText
    }

    class Build(private val context: Context) {
        private var loadingText: String? = null

        fun loadingText(text: String?) = apply { loadingText = text }

        fun build() = LoadingDialog(context, loadingText)
    }
}
