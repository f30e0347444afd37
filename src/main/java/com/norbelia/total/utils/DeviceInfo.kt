/*
 * Reads the device model and OS release from android.os.Build through companion functions, so no
 * instance is needed.
 */
package com.norbelia.total.utils

import android.content.Context
import android.os.Build

/**
 * 设备信息工具类
 */
abstract class DeviceInfo {

    companion object {

        /**
         * 获取设备型号
         */
        fun getModel(context: Context): String {
            // Any exception while reading gives the fixed placeholder text instead.
            return try {
                Build.MODEL
            } catch (e: Exception) {
                "未知！"
            }
        }

        /**
         * 获取操作系统版本
         */
        fun getOsVersion(): String {
            return Build.VERSION.RELEASE
        }
    }

}
