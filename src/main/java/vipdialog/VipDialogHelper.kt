package vipdialog

import android.app.Activity
import android.content.Intent
import app.core.ImageOptions
import app.core.StringRes
import com.norbelia.total.activity.integral.IntegralActivity
import gb.OnDialogClickListener

object VipDialogHelper {

    /**
     * An information dialog (help texts); both buttons only close it.
     */
    fun showVip(activity: Activity, drawableRes: Int, title: String, message: String) {
        DialogUtils.showDialog(
            activity,
            drawableRes,
            title,
            message,
            listener = object : OnDialogClickListener {
                override fun onConfirm() {
                }

                override fun onCancel() {
                }
            },
        )
    }

    /**
     * The balance does not cover [costIntegral]: says so, and OK opens the points screen where
     * points are earned.
     */
    fun show(activity: Activity, costIntegral: Long) {
        DialogUtils.showDialog(
            activity,
            ImageOptions.app_icon,
            activity.getString(StringRes.integralNotEnough),
            activity.getString(StringRes.integralNotEnoughMessage, costIntegral),
            listener = object : OnDialogClickListener {
                override fun onConfirm() {
                    activity.startActivity(Intent(activity, IntegralActivity::class.java))
                }

                override fun onCancel() {
                }
            },
        )
    }
}
