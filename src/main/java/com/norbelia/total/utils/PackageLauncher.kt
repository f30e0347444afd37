/*
 * Starts another installed app by its package name. launchApp needs both a context for that
 * package from getPackageContext and a launcher intent from findLaunchIntent. If either one is
 * null it returns false and starts nothing.
 */
package com.norbelia.total.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * PackageLauncher应用启动器类
 */
object PackageLauncher {

    /**
     * 查找应用的启动 Intent
     */
    fun findLaunchIntent(context: Context, packageName: String): Intent? {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK is needed because launchApp starts the intent from a package context, which
            // is not an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        }
        val resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES)

        // 查找启动 Activity
        var className: String? = null
        // The first matching launcher activity wins; with two launcher entries in one package, the
        // one the package manager lists first is used.
        for (info in resolveInfos) {
            if (info.activityInfo.packageName == packageName) {
                className = info.activityInfo.name
                break
            }
        }

        // 如果找到启动 Activity，设置 Intent 的组件
        if (!className.isNullOrEmpty()) {
            intent.component = ComponentName(packageName, className)
            return intent
        }

        // 查找失败时返回 null
        return null
    }

    /**
     * 获取应用的上下文：包名与当前应用相同时返回当前上下文，否则创建该包的上下文，失败时返回 null。
     */
    fun getPackageContext(context: Context, packageName: String): Context? {
        if (context.packageName == packageName) {
            return context
        }
        return try {
            context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 启动应用
     */
    fun launchApp(context: Context, packageName: String): Boolean {
        val packageContext = getPackageContext(context, packageName)
        val intent = findLaunchIntent(context, packageName)
        // The intent is resolved with the caller's context but started from the package context.
        return if (packageContext != null && intent != null) {
            packageContext.startActivity(intent)
            true
        } else {
            false
        }
    }
}
