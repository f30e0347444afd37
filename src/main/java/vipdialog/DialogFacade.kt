/*
 * Routes callers to the two VipTipsDialogs sheets and hands each back as a DialogHandle, so
 * callers can only dismiss it.
 */
package vipdialog

import androidx.fragment.app.FragmentActivity

import com.norbelia.total.interfacee.OpenVipTipsDialogListener

object DialogFacade {
    fun showNonCancelableDialog(activity: FragmentActivity): DialogHandle {
        return VipTipsDialogs.showNonCancelableDialog(activity)
    }

    fun showVipTipsDialog(
        activity: FragmentActivity,
        listener: OpenVipTipsDialogListener,
        costIntegralSubject: String,
    ): DialogHandle {
        // Named arguments map the shorter listener parameter onto vipTipsDialogListener.
        return VipTipsDialogs.showVipTipsDialog(
            activity = activity,
            vipTipsDialogListener = listener,
            costIntegralSubject = costIntegralSubject,
        )
    }
}
