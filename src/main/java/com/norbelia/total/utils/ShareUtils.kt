/*
 * Shares files and text through ACTION_SEND intents, exposing files as content URIs from a
 * FileProvider whose authority is the package name plus ".fileprovider". Path sharing runs
 * shareVideo, then shareFileByPath for its checks, then shareFileObject to build the URI, then
 * shareFileUri to open a chooser. Each URI share also calls grantPackagePermissions, which gives a
 * fixed list of packages read access on top of the intent's own grant flag. The installed APK,
 * found through packageResourcePath, is shared either to Bluetooth only or to any app.
 */
package com.norbelia.total.utils

import app.core.AppContext
import app.core.StringRes
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import toast.ToastUtil
import java.io.File

object ShareUtils{
    /**
     * These package names receive a read grant on every shared URI; nothing checks whether they
     * are installed.
     */
    private val SHARE_PACKAGES =
        arrayListOf(
            "com.tencent.mm",        // 微信
            "com.tencent.mobileqq",   // QQ
            "com.sina.weibo",         // 微博
            "com.alibaba.android.rimet", // 钉钉
            "com.eg.android.AlipayGphone",     // 支付宝
            "com.tencent.weread",    // 微信读书
            "com.baidu.netdisk",     // 网盘
            "com.tencent.wework",     // 企业微信
            "com.ss.android.article.news", // [toutiao]
            "com.ss.android.ugc.aweme", // [douyin]
            "com.smile.gifmaker" // [kuaishou]
        )

    /**
     * 为分享的包名授予文件访问权限
     */
    fun grantPackagePermissions(apkUri: Uri) {
        LogUtils.verbose("AGShareUtils", "authFile - 开始授权文件访问权限")
        LogUtils.verbose("AGShareUtils", "authFile - uri: $apkUri")
        
        try {
            // One try wraps the whole loop, so if a grant throws, the packages after it in the
            // list get no grant.
            for (pkn in SHARE_PACKAGES) {
                LogUtils.verbose("AGShareUtils", "authFile - 为包名授权: $pkn")
                AppContext.getAppContext().grantUriPermission(
                    pkn,
                    apkUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            LogUtils.verbose("AGShareUtils", "authFile - 权限授权完成")
        } catch (e: Exception) {
            LogUtils.debug("AGShareUtils", "authFile - 权限授权失败: ${e.message}")
            e.printStackTrace()
        }
    }

    fun shareApk(activity: Activity) {
        // packageResourcePath is the path of this app's installed APK, so the shared file is the
        // running app itself.
        val sourceFile = File(activity.packageResourcePath)
        if (sourceFile.exists()) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application/vnd.android.package-archive"
            // Assigning flags replaces any earlier ones, so the read grant has to be added after
            // this line, as it is below.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // getUriForFile throws IllegalArgumentException when the APK lies outside the
            // provider's configured paths, and nothing here catches it.
            val apkUri: Uri =
                FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".fileprovider",
                    sourceFile
                )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, apkUri)
            grantPackagePermissions(apkUri)
            // Limiting the intent to the Bluetooth package makes resolveActivity return null when
            // that app is missing. That leads to the toast instead of an exception.
            intent.setPackage("com.android.bluetooth")
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                ToastUtil.show(activity.getString(StringRes.bluetoothUnavailable))
            }
        } else {
            ToastUtil.show(activity.getString(StringRes.apkFileNotFound))
        }
    }

    fun shareFileUri(context: Context, uri: Uri, fileType: String) {
        LogUtils.verbose("AGShareUtils", "shareFile - 开始分享文件")
        LogUtils.verbose("AGShareUtils", "shareFile - context: $context")
        LogUtils.verbose("AGShareUtils", "shareFile - uri: $uri")
        LogUtils.verbose("AGShareUtils", "shareFile - fileType: $fileType")
        
        try {
            // 统一的分享逻辑
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = fileType
                grantPackagePermissions(uri)
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            LogUtils.verbose("AGShareUtils", "shareFile - Intent创建完成")
            LogUtils.verbose("AGShareUtils", "shareFile - Intent action: ${shareIntent.action}")
            LogUtils.verbose("AGShareUtils", "shareFile - Intent type: ${shareIntent.type}")
            LogUtils.verbose("AGShareUtils", "shareFile - Intent flags: ${shareIntent.flags}")
            
            // 检查是否有应用可以处理这个Intent
            val packageManager = context.packageManager
            val resolveInfos = packageManager.queryIntentActivities(shareIntent, 0)
            LogUtils.verbose("AGShareUtils", "shareFile - 可处理Intent的应用数量: ${resolveInfos.size}")
            
            // An empty list means no activity matches the action and type, so the user gets a
            // toast instead of a chooser with nothing in it.
            if (resolveInfos.isNotEmpty()) {
                // 显示系统分享面板
                val chooser = Intent.createChooser(
                    shareIntent,
                    when (fileType) {
                        "application/pdf" -> context.getString(StringRes.sharePdf)
                        "image/*" -> context.getString(StringRes.shareImage)
                        "video/*" -> context.getString(StringRes.shareVideo)
                        else -> context.getString(StringRes.shareFile)
                    }
                )
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application
                // context, start the chooser.
                chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(chooser)
            } else {
                ToastUtil.show(context.getString(StringRes.noAppToShare))
            }
        } catch (e: Exception) {
            LogUtils.debug("AGShareUtils", "shareFile - 分享失败: ${e.message}")
            e.printStackTrace()
            ToastUtil.show(context.getString(StringRes.shareFailed, e.message))
        }
    }

    /**
     * 分享文件
     * @param context 上下文
     * @param file 要分享的文件
     * @param fileType 文件类型
     */
    fun shareFileObject(context: Context, file: File, fileType: String) {
        LogUtils.verbose("AGShareUtils", "shareFile(file) - 开始分享文件对象")
        LogUtils.verbose("AGShareUtils", "shareFile(file) - context: $context")
        LogUtils.verbose("AGShareUtils", "shareFile(file) - file: ${file.absolutePath}")
        LogUtils.verbose("AGShareUtils", "shareFile(file) - fileType: $fileType")
        LogUtils.verbose("AGShareUtils", "shareFile(file) - 文件存在: ${file.exists()}")
        LogUtils.verbose("AGShareUtils", "shareFile(file) - 文件大小: ${file.length()}")
        
        // If getUriForFile throws an IllegalArgumentException for a file outside the provider's
        // paths, the catch below only logs it, so the user sees no toast.
        try {
            // 使用 FileProvider 创建分享的 URI
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            LogUtils.verbose("AGShareUtils", "shareFile(file) - FileProvider URI创建成功: $uri")

            shareFileUri(context, uri, fileType)
        } catch (e: Exception) {
            LogUtils.debug("AGShareUtils", "shareFile(file) - FileProvider URI创建失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 分享普通文件
     * @param context 上下文
     * @param filePath 文件路径
     * @param fileType 文件类型
     */
    fun shareFileByPath(context: Context, filePath: String, fileType: String) {
        LogUtils.verbose("AGShareUtils", "shareFile(filePath) - 开始分享文件")
        LogUtils.verbose("AGShareUtils", "shareFile(filePath) - context: $context")
        LogUtils.verbose("AGShareUtils", "shareFile(filePath) - filePath: $filePath")
        LogUtils.verbose("AGShareUtils", "shareFile(filePath) - fileType: $fileType")
        
        // The checks run in order: empty path, missing file, zero length. The first and last show
        // the same fileEmpty toast, and each returns before any URI is built.
        if (filePath.isEmpty()) {
            LogUtils.debug("AGShareUtils", "shareFile(filePath) - 文件路径为空")
            ToastUtil.show(StringRes.fileEmpty)
            return
        }
        val file = File(filePath)
        if (!file.exists()) {
            LogUtils.debug("AGShareUtils", "shareFile(filePath) - 文件不存在")
            LogUtils.debug("AGShareUtils", "filePath:" + file.absolutePath)
            LogUtils.debug("AGShareUtils", "filePath:" + filePath)
            ToastUtil.show(StringRes.fileNotExist)
            return
        }
        if (file.length() == 0L) {
            LogUtils.debug("AGShareUtils", "shareFile(filePath) - 文件大小为0")
            ToastUtil.show(StringRes.fileEmpty)
            return
        }
        LogUtils.verbose("AGShareUtils", "shareFile(filePath) - 文件检查通过，开始创建Intent")

        shareFileObject(context, file, fileType)

    }


    /**
     * 分享
     */
    fun shareApkGeneric(activity: Activity) {
        // Unlike shareApk, this has no existence check, no try and no chooser, so a FileProvider
        // or start failure throws to the caller.
        val sourceFile = File(activity.packageResourcePath)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        val apkUri: Uri =
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", sourceFile)
        grantPackagePermissions(apkUri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri)
        shareIntent.type = "*/*"
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(shareIntent)
    }

    /**
     * Shares a text, such as the app's store link, through the system share chooser.
     */
    fun shareText(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // createChooser makes the system show its picker each time instead of using a default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(StringRes.share)))
    }

    fun shareVideo(context: Context, filePath: String) {
        shareFileByPath(context, filePath, "video/*")
    }

}
