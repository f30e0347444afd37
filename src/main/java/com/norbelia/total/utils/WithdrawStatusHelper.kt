package com.norbelia.total.utils

import androidx.compose.ui.graphics.Color
import com.norbelia.total.bean.WithdrawStatus

/**
 * 提现状态处理帮助类
 * 提供提现状态相关的辅助方法
 */

object WithdrawStatusHelper {



    /**
     * 根据状态字符串获取对应的颜色
     * @param status 提现状态字符串
     * @return 状态对应的颜色
     */
    fun getStatusColor(status: String): Color {
        // Color and text both come from the same WithdrawStatus, so they always describe the same
        // status.
        return WithdrawStatus.fromString(status).stringColor
    }

    /**
     * 根据状态字符串获取对应的字符串资源ID
     * @param status 提现状态字符串
     * @return 状态对应的字符串资源ID
     */
    fun getStatusResId(status: String): Int {
        return WithdrawStatus.fromString(status).stringResId
    }
}
