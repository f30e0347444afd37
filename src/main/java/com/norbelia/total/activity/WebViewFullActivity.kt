/*
 * Shows a full-screen WebView with a close button. The URL comes from the "url" extra and is
 * loaded again on each new intent. The back key moves through web history, and the activity
 * finishes once there is no history left.
 */
package com.norbelia.total.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.norbelia.total.activity.base.AGViewBindingActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.databinding.ActivityWebviewFullBinding

class WebViewFullActivity : AGViewBindingActivity<ActivityWebviewFullBinding>(ActivityWebviewFullBinding::inflate) {
    override fun getActionBarAndStatusBar(): ActionBarAndStatusBar {
        return ActionBarAndStatusBar.FullScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadUrlFromIntent()
        setupCloseButton()
    }

    private fun loadUrlFromIntent() {
        // When the extra is missing, this fixed address is loaded instead, so the WebView always
        // gets a URL.
        val url = intent.getStringExtra("url")?:"https://www.sample-site.example"
        binding.webView.loadUrl(url)
    }

    private fun setupCloseButton() {
        binding.btnClose.setOnClickListener {
            finish()
        }
    }

    /**
     * Only back is consumed. Other keys return false without reaching the default handling in
     * super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            }else{
                finish()
            }
            return true

        }
        return false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent before reloading makes loadUrlFromIntent read the new URL and not
        // the launch one.
        setIntent(intent)
        loadUrlFromIntent()
    }
}
