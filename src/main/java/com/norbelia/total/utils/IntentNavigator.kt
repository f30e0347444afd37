/*
 * Starts the app's screens and external pages from one place. Most helpers build an explicit
 * Intent, sometimes with extras that the target reads by key, and start it right away. Only launch
 * and openAbout go through safeStartActivity, which returns false instead of throwing.
 * openMarketDetails catches failures itself and shows a toast, while the other direct starts let
 * any exception from startActivity reach the caller. showShareDialog works with ShareUtils and the
 * QR binder: one dialog copies the detail link, shares the installed APK, and shows a QR code of
 * that same link.
 */
package com.norbelia.total.utils

import app.core.IdResources
import app.core.LayoutRes
import app.core.StringRes
import app.core.DrawableRes
import vipdialog.VipDialogHelper
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.activity.AGContactActivity
import com.norbelia.total.activity.AGFeedBackActivity
import com.norbelia.total.activity.AGFeedbackListActivity
import com.norbelia.total.activity.AGImagePreviewActivity
import com.norbelia.total.activity.goods.VideoFullScreenActivity
import com.norbelia.total.activity.AGLanguageComposeActivity
import com.norbelia.total.activity.AGMarketActivity
import com.norbelia.total.activity.AGPersonalInformationActivity
import com.norbelia.total.activity.AGThemeComposeActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.integral.IntegralSystemActivity
import com.norbelia.total.viewmodel.AGViewModel
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import toast.ToastUtil
import app.share.DetailLinkProvider

object IntentNavigator {

    /**
     * The points help: how points are earned and spent, in an information dialog.
     */
    fun openHelp(activity: Activity) {
        // This only shows a dialog. The title and message are resolved through this activity, so
        // they follow its current locale.
        VipDialogHelper.showVip(
            activity,
            DrawableRes.help_icon,
            activity.getString(StringRes.integral_help_title),
            activity.getString(StringRes.integral_help_message),
        )
    }

    /**
     * Brings this app's launcher screen to the front, above the screens below it.
     */
    fun launch(activity: Activity) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the method then does nothing.
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        // CLEAR_TOP finishes the screens above an existing launcher instance, and SINGLE_TOP hands
        // that instance the intent through onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        safeStartActivity(activity, intent)
    }

    /**
     * Opens the list of feedback the user has sent.
     */
    fun openFeedbackList(activity: Activity) {
        activity.startActivity(Intent(activity, AGFeedbackListActivity::class.java))
    }

    /**
     * Plays a video full screen; url goes to VideoFullScreenActivity as "video_url".
     */
    fun openVideo(activity: Activity, url: String) {
        activity.startActivity(
            Intent(activity, VideoFullScreenActivity::class.java).putExtra("video_url", url)
        )
    }

    /**
     * Shows an image full screen; url goes to AGImagePreviewActivity as "image_uri".
     */
    fun openImage(activity: Activity, url: String) {
        activity.startActivity(
            Intent(activity, AGImagePreviewActivity::class.java).putExtra("image_uri", url)
        )
    }

    /**
     * Every text defaults to empty except category, which has a fixed label. createFeedbackIntent
     * takes contentHint before title, so the call below passes them in that order.
     */
    fun startFeedback(
        context: Context,
        content: String = "",
        title: String = "",
        desc: String = "",
        contentHint: String = "",
        category: String = "意见反馈",
        isRequireImage: Boolean = false,
    ) {
        context.startActivity(
            createFeedbackIntent(
                context,
                content,
                contentHint,
                title,
                desc,
                category,
                isRequireImage
            )
        )
    }

    /**
     * Returns the Intent without starting it. Each argument becomes an extra under its own
     * parameter name, with isRequireImage as a boolean and the rest as strings, so the target must
     * read the same keys and types.
     */
    fun createFeedbackIntent(
        context: Context,
        content: String,
        contentHint: String,
        title: String,
        desc: String,
        category: String,
        isRequireImage: Boolean
    ): Intent {
        return Intent(context, AGFeedBackActivity::class.java).apply {
            putExtra("content", content)
            putExtra("contentHint", contentHint)
            putExtra("title", title)
            putExtra("desc", desc)
            putExtra("category", category)
            putExtra("isRequireImage", isRequireImage)
        }
    }

    fun openMarketDetails(
        context: Context,
        packageName: String = context.packageName
    ) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")
            ).apply {
                // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not just an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtil.show(StringRes.marketOpenFailed)
            e.printStackTrace()
        }
    }

    fun openMarket(activity: Context) {
        activity.startActivity(
            Intent(activity, AGMarketActivity::class.java)
        )
    }

    fun openAbout(context: Activity) {

        val intent = Intent(context, AGAboutComposeActivity::class.java)
        safeStartActivity(context, intent)
    }

    fun openContact(activity: Context) {
        activity.startActivity(Intent(activity, AGContactActivity::class.java))
    }

    fun openIntegralSystem(activity: Context) {
        activity.startActivity(Intent(activity, IntegralSystemActivity::class.java))
    }

    fun openLanguage(context: Context) {
        context.startActivity(Intent(context, AGLanguageComposeActivity::class.java))
    }

    fun openRating(activity: Activity, packageName: String, agViewModel: AGViewModel) {
        AppRatingHelper.requestRating(activity, packageName, agViewModel)
    }

    fun openPersonalInformation(context: Context) {
        context.startActivity(
            Intent(
                context,
                AGPersonalInformationActivity::class.java
            )
        )
    }

    fun openTheme(activity: Context) {
        activity.startActivity(
            Intent(activity, AGThemeComposeActivity::class.java)
        )
    }

    fun openVipOpen(activity: Context) {
        activity.startActivity(
            Intent(activity, VipOpenActivity::class.java)
        )
    }

    fun showShareDialog(
        context: Activity
    ) {
        // The texts are positional: title, message, then the OK, cancel and other buttons, which
        // the listeners below map to copy link, generic share and Bluetooth share.
        MessageDialog.show(
            context.getString(StringRes.share),
            context.getString(StringRes.shareDialogMessage),
            context.getString(StringRes.copyLink),
            context.getString(StringRes.share),
            context.getString(StringRes.bluetoothShare)
        ).setCustomView(
            DialogImageBinder(LayoutRes.dialogQrCode)
        ).setButtonOrientation(LinearLayout.VERTICAL).setOkButton { f, v ->
            ClipboardUtils.copyToClipboard(context, DetailLinkProvider.getDetailUrl())
            // The link is read at click time from the same provider that feeds the QR code.
            ToastUtil.show(context.getString(StringRes.copiedToClipboard))
            // Returning false lets DialogX dismiss the dialog after the click; returning true
            // would keep it open.
            false
        }.setCancelButton { dialog, v ->
            ShareUtils.shareApkGeneric(context)
            false
        }.setOtherButton { dialog, v ->
            ShareUtils.shareApk(context)
            false
        }.setOkTextInfo(
            TextInfo().setFontColor(
                Color.parseColor("#EB5545")
            ).setBold(true)
        )
    }

    /**
     * onBind gets the inflated layoutRes view, which must contain IdResources.qrCodeImage. If that
     * view is missing, imageView is null and setImageBitmap throws. A new QR bitmap is built on
     * each bind.
     */
    class DialogImageBinder(layoutRes: Int) : OnBindView<MessageDialog>(layoutRes) {
        override fun onBind(
            dialog: MessageDialog,
            v: View
        ) {
            val imageView = v.findViewById<ImageView>(IdResources.qrCodeImage)
            imageView.setImageBitmap(
                QrCodeUtils.createQrCode(
                    DetailLinkProvider.getDetailUrl()
                )
            )
        }
    }

    /**
     * 安全启动Activity，可在任何地方调用
     *
     * @param context 上下文
     * @param intent 要启动的Intent
     * @return 是否启动成功
     */
    fun safeStartActivity(context: Context?, intent: Intent?): Boolean {
        // A null context or intent counts as a failed start rather than an exception, so callers
        // can pass unchecked values.
        if (context == null || intent == null) {
            return false
        }

        // Both specific catches act the same as the final Exception branch: each prints the trace
        // and returns false.
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
