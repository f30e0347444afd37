/*
 * Loads the "url" extra in a WebView below a toolbar titled from the "title" extra, with no action
 * bar. setupContent runs from both onCreate and onNewIntent, so a new intent to a running instance
 * loads its URL into the same WebView. The back key steps through web history before it closes the
 * activity.
 */
package com.norbelia.total.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.norbelia.total.activity.base.AGViewBindingActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.databinding.ActivityWebviewBinding
import com.norbelia.total.utils.ToolbarUtils

class WebViewActivity : AGViewBindingActivity<ActivityWebviewBinding>(ActivityWebviewBinding::inflate) {
    override fun getActionBarAndStatusBar(): ActionBarAndStatusBar {
        return ActionBarAndStatusBar.NoActionBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContent()
    }

    private fun setupContent() {
        val title = intent.getStringExtra("title") ?: ""
        val url = intent.getStringExtra("url")
        ToolbarUtils.setupToolbar(
            this,
            title,
            binding.toolbarLayout.agToolbar
        )
        // Without a URL nothing is loaded, so after onNewIntent the previous page stays on screen.
        url?.let { binding.webView.loadUrl(it) }

    }

    override fun getEdgeToEdgeFlexView(): View {
        return binding.contentLayout
    }

    /**
     * Back is always consumed. Any other key returns false without calling super, so the activity
     * does no default handling of it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    finish()
                }
                true
            }
            else -> false
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first so that setupContent reads the new extras rather than the
        // original launch intent.
        setIntent(intent)
        setupContent()
    }


}
