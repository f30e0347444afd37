/*
 * Puts plain text on the system clipboard through ClipboardManager, with a variant that also shows
 * a copy-success toast. copyAndToast hands the copying itself to copyToClipboard.
 */
package com.norbelia.total.utils

import app.core.StringRes
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import toast.ToastUtil

/**
 * 剪贴板工具类，用于复制文本到剪贴板
 */
object ClipboardUtils {

    /**
     * 复制文本到剪贴板
     * 
     * @param context 上下文环境，通常是Activity或Application
     * @param string 要复制的文本内容
     */
    fun copyToClipboard(context: Context, string: String) {
        // Empty text is ignored, so the current clipboard content stays as it is.
        if (string.isEmpty()) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", string)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * 复制文本到剪贴板并显示Toast提示
     *
     * @param context 上下文环境，通常是Activity或Application
     * @param string 要复制的文本内容
     */
    fun copyAndToast(context: Context, string: String) {
        // Checked here as well, so empty text never shows the success toast.
        if (string.isEmpty()) return
        copyToClipboard(context, string)
        ToastUtil.show(StringRes.copy_success)
    }
}
