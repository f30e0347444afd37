/*
 * Shows the theme screen in Compose and, until the user confirms it once, a warning dialog first.
 * onCreate reads the "theme_warn" MMKV flag, which defaults to true when it is absent, and then
 * sets the Compose content with this activity's ThemeViewModel.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.core.StringRes
import com.norbelia.total.viewmodel.ThemeViewModel
import com.tencent.mmkv.MMKV
import unnamed.ThemeScreen
import vipdialog.WarnDialog

/**
 * 主题 Compose Activity。
 *
 * @property themeViewModel 供 [ThemeScreen] 使用的 [ThemeViewModel]
 */
class AGThemeComposeActivity : BaseThemeComposeActivity() {
    private val themeViewModel: ThemeViewModel by viewModels()

    /** 获取 ViewModel，供 Compose 层直接传入 ThemeScreen */
    fun getViewModel(): ThemeViewModel = themeViewModel

    /**
     * 标记主题警告弹窗已展示，持久化为 false，之后不再弹出。
     */
    private fun markThemeWarnShown() {
        MMKV.defaultMMKV().encode("theme_warn", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only onConfirm writes false, so the dialog comes back on every creation until the user
        // confirms it.
        if (MMKV.defaultMMKV().getBoolean("theme_warn", true)) {
            WarnDialog.show(
                this,
                title = getString(StringRes.theme_warn_title),
                message = getString(StringRes.theme_warn_message),
                onConfirm = { markThemeWarnShown() },
            )
        }
        setContent {
            ThemeScreen(getViewModel(), this@AGThemeComposeActivity)
        }
    }
}
