/*
 * Builds the privacy-policy and user-agreement page URLs from ServerUrlConfig.ANGUO_BASE_URL and
 * opens them with WebPageOpener.openFullH5Page. Both methods pick the language the same way, from
 * the first configured locale.
 */
package com.norbelia.total.utils

import android.content.Context
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig

/**
 * 协议工具类
 */
object AgreementUtils {

    /**
     * 打开隐私政策
     */
    fun openPrivacyPolicy(context: Context, inSite: Boolean = false) {
        // An empty stored main_package_name falls back to this app's own package name, which
        // becomes the last path segment.
        var packageName = SpStore.getString("main_package_name")

        if (packageName.isEmpty()) {
            packageName = context.packageName
        }

        val backUrl = ServerUrlConfig.ANGUO_BASE_URL

        // 判断是否为中文环境
        val isChinese =
            context.resources.configuration.locales[0].language == "zh"

        // Only a zh language, in any region, keeps the plain path. Every other locale inserts /en,
        // e.g. base + /en/docs/app-privacy/<package>.
        val language = if (isChinese) "" else "/en"

        val privacyUrl = "${backUrl}${language}/docs/app-privacy/${packageName}"

        WebPageOpener.openFullH5Page(context, privacyUrl)
    }

    /**
     * 打开用户协议
     */
    fun openUserAgreement(context: Context) {
        val backUrl = ServerUrlConfig.ANGUO_BASE_URL
        val isChinese =
            context.resources.configuration.locales[0].language == "zh"
        val language = if (isChinese) "" else "/en"
        // This path has no package segment, so every app gets the same agreement page for a given
        // language.
        val userAgreementUrl = "${backUrl}${language}/docs/app/other/user_agreement"

        WebPageOpener.openFullH5Page(context, userAgreementUrl)

    }


}
