/*
 * Resolves one device id and caches it in the default MMKV store under the key DeviceId, next to
 * small readers for the app name and version. getDeviceId returns the cached value first.
 * Otherwise it tries its sources in a fixed order and stores the first usable one, so later calls
 * keep returning that id even if a higher-priority source becomes available. storeDeviceId and
 * getStoredDeviceId share the key.
 */
package com.norbelia.total.utils

import app.core.AppInitializer
import device.DeviceIds
import android.content.Context
import android.content.pm.PackageManager
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.mmkv.MMKV

/**
 * 设备信息工具类
 * 提供获取设备信息（ID、IMEI、OAID等）和应用信息的方法
 */
object DeviceUtils {
    /**
     * An id is usable only when it is non-null, non-empty and not listed by getBlockedIds.
     */
    private fun isUsableId(id: String?): Boolean {
        if (id.isNullOrEmpty()) return false
        return id !in getBlockedIds()
    }

    fun getAndroidId(context: Context): String? = DeviceIds.getAndroidId(context)

    fun getAppName(context: Context): String {
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            context.packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Builds a new list on each call, holding one id that isUsableId rejects.
     */
    fun getBlockedIds(): ArrayList<String> {
        return arrayListOf("00000000-0000-0000-0000-000000000000")
    }

    // 获取 IMEI
    fun getImei(context: Context): String = DeviceIds.getIMEI(context)

    fun getStoredDeviceId(): String? {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString("DeviceId")
    }

    /**
     * 获取设备标识符 (优先级: OAID -> ANDROID_ID -> UDID -> IMEI)
     * @param context Context
     * @return 设备ID字符串
     */
    fun getDeviceId(context: Context): String {
        // A cached non-empty id is returned before the privacy check, so an id stored earlier
        // still comes back even while consent is not given.
        getStoredDeviceId()?.takeIf { it.isNotEmpty() }?.let { return it }
        // Without privacy consent no source is read and nothing is stored. The empty result lets a
        // later call try again.
        if (!AppInitializer.isPrivacyAgreed()) {
            return ""
        }
        // 1. 优先使用 OAID
        DeviceIds.getOaid(context).takeIf { isUsableId(it) }?.let { oaid ->
            storeDeviceId(oaid)
            return oaid
        }

        // 2. 其次使用 ANDROID_ID
        getAndroidId(context).takeIf { isUsableId(it) }?.let { androidId ->
            LogUtils.debug("DeviceUtils", "androidId = $androidId")
            // Example: if the OAID is unusable and ANDROID_ID is "a1b2", then "a1b2" is stored and
            // returned, and later calls get it from MMKV at the first step.
            storeDeviceId(androidId)
            return androidId
        }

        // 3. 然后尝试获取 UDID (Universal Device Identification)
        DeviceIds.getUdid().takeIf { isUsableId(it) }?.let { udid ->
            storeDeviceId(udid)
            return udid
        }

        // 4. 最后尝试获取 IMEI
        if (XXPermissions.isGranted(
                context,
                Permission.READ_PHONE_STATE
            )
        ) {
            // Reached only when READ_PHONE_STATE is granted. If every source fails, an empty
            // string is returned and nothing is cached, so the next call retries all sources.
            val imei = getImei(context)
            if (isUsableId(imei)) {
                storeDeviceId(imei)
                return imei
            }
        }

        // 返回一个默认值
        return ""
    }


    /**
     * 获取应用程序版本号
     * @param context Context
     * @return versionCode (如 100, 101, ...)
     */
    fun getVersionCode(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // The int versionCode field is read directly. A lookup failure yields 0.
            packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    /**
     * 获取应用程序版本名称
     * @param context Context
     * @return versionName (如 1.0.0, 1.1.0, ...)
     */
    fun getVersionName(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName becomes the text "null" through toString. Only
            // NameNotFoundException gives "".
            packageInfo.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Overwrites any previous id under the key that getStoredDeviceId reads.
     */
    fun storeDeviceId(deviceId: String) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode("DeviceId", deviceId)
    }

}
