/*
 * Supports update and install flows for other packages: it reads an installed package's version
 * name, checks whether a package is present, and shows an "installed" badge when the installed
 * version matches the one an AdminParams item gives. Installing an APK starts with a permission
 * request. Its callback goes to installIfGranted, which passes the file to ApkInstaller only when
 * every requested permission was granted.
 */
package com.norbelia.total.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import app.core.StringRes
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.view.round.RoundTextView
import com.hjq.permissions.XXPermissions
import installer.ApkInstaller
import java.io.File
import permission.PermissionRationale

/**
 * @description: AppUpdateHelper - 应用更新帮助类
 */
object AppUpdateHelper {

    /**
     * 获取版本名
     * @param packageName 应用包名
     * @return 版本名
     */
    fun getVersionName(context: Context, packageName: String): String {
        val packageManager = context.packageManager
        val packageInfo: PackageInfo
        // Returned unchanged when the package is not installed.
        var versionName = ""
        try {
            packageInfo = packageManager.getPackageInfo(
                packageName,
                0
            )
            versionName = packageInfo.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * 安装 Apk
     * @param downloadApk File Apk 文件
     */
    fun installApkWithPermission(context: Context, downloadApk: File) {
        // Asks for the install-packages permission through a rationale interceptor that uses the
        // same tip text for both of its strings. Installation happens later, inside the
        // asynchronous callback.
        XXPermissions.with(context)
            .permission("android.permission.REQUEST_INSTALL_PACKAGES")
            .interceptor(
                PermissionRationale(
                    context.getString(StringRes.install_permission_tip),
                    context.getString(StringRes.install_permission_tip)
                )
            )
            .request { permissions, allGranted ->
                installIfGranted(
                    context = context,
                    file = downloadApk,
                    permissions = permissions,
                    allGranted = allGranted
                )
            }
    }

    private fun installIfGranted(
        context: Context,
        file: File,
        permissions: List<String?>,
        allGranted: Boolean,
    ) {
        // A partial or denied grant ends the flow with no install and no message.
        if (!allGranted) {
            return
        }
        installApk(context, file)
    }

    private fun installApk(context: Context, file: File) {
        ApkInstaller.installApk(context, file)
    }

    /**
     * 判断是否安装了某个软件
     */
    fun isPackageInstalled(context: Context, appPackageName: String): Boolean {
        val pm: PackageManager = context.packageManager
        // Scans every installed package in turn and needs an exact, case-sensitive match on the
        // package name.
        val packages: List<PackageInfo> = pm.getInstalledPackages(0)
        for (i in packages.indices) {
            if (appPackageName == (packages[i].packageName)) {
                return true
            }
        }
        return false
    }

    fun updateInstalledBadge(
        roundTextView: RoundTextView,
        context: Context,
        item: AdminParams
    ) {
        // The badge shows only when both checks pass. For example, item version "2.1" with "2.1"
        // installed shows it. "2.0" installed, or no install at all, hides it with GONE.
        if (isPackageInstalled(context, item.package_name)) {
            if (item.version_name == getVersionName(context, item.package_name)) {
                roundTextView.visibility = View.VISIBLE
                roundTextView.setText(StringRes.installed)
            } else {
                roundTextView.visibility = View.GONE
            }
        } else {
            roundTextView.visibility = View.GONE
        }
    }

}
