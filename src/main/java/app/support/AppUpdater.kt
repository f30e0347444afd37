/*
 * Configures a shared update client at startup, then uses it in two ways: checkUpdate asks the
 * server for a newer build and lets the client prompt, download and install, while downloadApk
 * fetches a known package URL directly and drives a progress dialog through DownloadListener. init
 * must run before either call, because both build on the same client. Failures other than "no new
 * version" are shown to the user, and the client's log output is routed to the debug log.
 */
package app.support

import android.app.Application
import android.content.Context
import app.core.AppContext
import app.core.ColorRes
import app.core.StringRes
import app.storage.PathUtils
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.utils.AppUpdateHelper
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.SpStore
import dialog.DownloadProgressDialog
import download.DownloadCallback
import toast.ToastUtil
import java.io.File
import kotlin.math.roundToInt
import xupdate.DefaultInstaller
import xupdate.UpdateClient
import xupdate.UpdateError

object AppUpdater {
    /**
     * Log tag shared by the updater and its download listener.
     */
    private val TAG = "XUpdateServiceImpl"

    fun init(context: Application) {
        UpdateClient.get()
            .debug(AppContext.debug)
            .wifiOnly(false)
            .supportBackgroundUpdate(true)
            .promptInstallInBackground(false)
            .setOnUpdateFailureListener { e ->
                LogUtils.debug(TAG, "init: $e")
                // A check that finds no newer version is also reported as a failure, but it is
                // only logged, so routine checks stay silent.
                if (e.code != UpdateError.CHECK_NO_NEW_VERSION) {
                    ToastUtil.showUpdateError(e)
                    LogUtils.debug(TAG, "XUpdate:setOnUpdateFailureListener $e")
                }
            }
            .listenVersionUpdates(true)
            .setInstaller(
                DefaultInstaller()
            )
            .init(context)
        // Priority and message are folded into one debug line under the client's own tag.
        UpdateClient.get().setLogger { priority, tag, message, throwable ->
            //记录xupdate的调试信息
            LogUtils.debug(
                tag!!, " XUpdate: " + message +
                        ", priority: " + priority + " "
            )
        }
    }

    fun checkUpdate(context: Context) {
        // A stored ignore flag stops this automatic check, but downloadApk does not consult it.
        if (SpStore.isUpdateIgnored) return
        // The request URL is the configured base URL with this app's package name appended as a
        // query parameter.
        val updateUrl = ServerUrlConfig.ANGUO_BASE_URL + "/api/v2/admin/update?" +
                "package_name=" + context.packageName
        val path: String = PathUtils.downloadDir(context)
        val dirId = path + File.separator + "unknown_version"
        val dir = File(dirId)
        if (!dir.exists()) dir.mkdirs()
        // Theme and background colors come from app resources, and the prompt uses a 0.7 width
        // ratio.
        UpdateClient.newBuild(context)
            .apkCacheDir(path)//这个是下载的目录
            .updateUrl(updateUrl)//这个是请求更新的链接地址
            .promptThemeColor(context.getColor(ColorRes.update_theme_color))
            .promptBackgroundColor(context.getColor(ColorRes.update_background_color))
            .promptWidthRatio(0.7f)
            .update()
    }

    /**
     * onDownloadCompleted receives the finished file only on success, after installation has been
     * requested; an error only closes the dialog.
     */
    fun downloadApk(context: Context, downAppUrl: String, size: Long,  onDownloadCompleted: Function1<File, Unit>) {
        val downloadListener = DownloadListener(context, onDownloadCompleted)
        val path: String = PathUtils.downloadDir(context)
        val dirId = path + File.separator + "unknown_version"
        val dir = File(dirId)
        if (!dir.exists()) dir.mkdirs()
        UpdateClient.newBuild(context)
            .apkCacheDir(path)//这个是下载的目录
            .build().download(downAppUrl, downloadListener)
    }

    /**
     * Bridges download events to the shared progress dialog: onStart opens it, onProgress updates
     * it, and completion or error closes it.
     */
    private class DownloadListener(
        private val context: Context,
        private val onDownloadCompleted: Function1<File, Unit>
    ) : DownloadCallback {
        override fun onStart() {
            LogUtils.debug(TAG, "onStart: ")
            DownloadProgressDialog.show(context, context.getString(StringRes.downloading), false)
        }

        override fun onProgress(progress: Float, total: Long) {
            LogUtils.debug(TAG, "onProgress: " + progress + "/ " + total)
            // progress is treated as a fraction and scaled to a whole percentage, e.g. 0.456
            // becomes 45.6 and rounds to 46.
            DownloadProgressDialog.updateProgress((progress * 100).roundToInt())
        }

        /**
         * Runs in a fixed order: the dialog is dismissed, installation is requested, and then the
         * caller's callback gets the file.
         */
        override fun onCompleted(file: File): Boolean {
            LogUtils.debug(TAG, "onCompleted: $file")
            DownloadProgressDialog.dismiss()
            AppUpdateHelper.installApkWithPermission(context, file)
            onDownloadCompleted.invoke(file)
            // false is handed back to the client after installation has already been requested
            // here.
            return false
        }

        override fun onError(throwable: Throwable) {
            LogUtils.debug(TAG, "onError: $throwable")
            DownloadProgressDialog.dismiss()
        }
    }
}
