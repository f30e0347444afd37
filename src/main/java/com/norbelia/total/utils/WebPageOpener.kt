/*
 * Opens web pages in one of two ways: in the device browser through an ACTION_VIEW intent, or
 * inside WebViewFullActivity, which receives the address as the "url" extra. The other methods
 * open fixed addresses through one of these two ways.
 */
package com.norbelia.total.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norbelia.total.activity.WebViewFullActivity

/**
 * 网页跳转工具类
 */

object WebPageOpener {

    fun openLoginGuide(context: Context) {
        openFullH5Page(context, "https://docs.example/docs/app/other/login_and_account_logout_guide")
    }

    fun openUrlInBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse(url) })
    }

    fun openFullH5Page(context: Context, url: String) {
        LogUtils.verbose("AGWebPageUtils", "openFullH5Activity url:$url")
        context.startActivity(Intent(context, WebViewFullActivity::class.java).also { it.putExtra("url", url) })
    }

    fun openIcpRecord(context: Context) {
        // This fixed page goes to the external browser, while the other fixed pages open in the
        // app.
        openUrlInBrowser(context, "https://beian.miit.gov.cn/")
    }

    fun openTermsOfUse(context: Context) {
        openFullH5Page(context, "https://docs.example/docs/app/other/membership_terms_of_use")
    }

}
