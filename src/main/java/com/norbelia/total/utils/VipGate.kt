/*
 * Answers VIP questions from the user info cached by UserSession and gates paid features behind
 * VIP status or a dialog. requireVipOrIntegral runs the action at once for a VIP user in any mode
 * but OnlyIntegral. Otherwise it opens the VIP tips dialog through DialogFacade with a
 * VipTipsListener. The listener carries the action, the integral cost and the mode, and either
 * runs the action or opens the VIP page, depending on which callback the dialog invokes.
 */
package com.norbelia.total.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.core.AppContext
import app.core.StringRes
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.interfacee.OpenVipTipsDialogListener
import vipdialog.DialogFacade

/**
 * VIP checks based on the persisted user info, and the VIP-or-integral
 * gate for paid features.
 */
object VipGate {

    fun isPermanentVip(): Boolean {
        // No cached user info counts as not VIP.
        val info = currentUserInfo() ?: return false
        return info.isPermanentVIP
    }

    fun isVip(): Boolean {
        val info = currentUserInfo() ?: return false
        return info.isVip
    }

    fun getLevelName(context: Context, level: Int): String {
        // Levels 1 to 4 each get their own name. Level 5 and any other value, including 0 or
        // negatives, use the default name.
        return when (level) {
            1 -> context.resources.getString(StringRes.vip_level_1)
            2 -> context.resources.getString(StringRes.vip_level_2)
            3 -> context.resources.getString(StringRes.vip_level_3)
            4 -> context.resources.getString(StringRes.vip_level_4)
            5 -> context.resources.getString(StringRes.vip_level_default)
            else -> context.resources.getString(StringRes.vip_level_default)
        }
    }

    fun buildTips(context: Context, level: Int, tips: String): String {
        // Example: tips "Export" at level 2 gives "Export-", then the level-2 name, then "vip ",
        // then the suffix text.
        return tips + "-" + getLevelName(context, level) + "vip " +
                context.resources.getString(StringRes.vip_tips_suffix)
    }

    private fun currentUserInfo(): AGV2UserInfo? = UserSession.getUserInfo()

    /**
     * Run [doSomeThing] when the user is VIP (and not in OnlyIntegral mode),
     * otherwise show the VIP tips dialog.
     */
    fun requireVipOrIntegral(
        activity: FragmentActivity,
        costIntegral: Int = 300,
        costIntegralSubject: String = AppContext.getAppContext()
            .getString(StringRes.default_cost_integral_subject),
        unLockMode: UnLockFunctionMode = UnLockFunctionMode.All,
        doSomeThing: () ->
        Unit,
    ) {

        // OnlyIntegral forces the dialog even for VIP users. A VIP in All mode runs the action
        // directly, while a VIP in OnlyIntegral mode, or a non-VIP in any mode, sees the dialog.
        val needsDialog = !isVip() || unLockMode == UnLockFunctionMode.OnlyIntegral
        if (!needsDialog) {
            doSomeThing()
            return
        }

        DialogFacade.showVipTipsDialog(activity,
            VipTipsListener(
                activity,
                doSomeThing,
                costIntegral,
                unLockMode
            ),
            costIntegralSubject)
    }

    /**
     * Listener for the VIP tips dialog: runs [doSomeThing] once unlocked,
     * or opens the VIP page.
     */
    private class VipTipsListener(
        private val activity: FragmentActivity,
        private val doSomeThing: () -> Unit,
        private val costIntegral: Int,
        private val costIntegralMode: UnLockFunctionMode,
    ) : OpenVipTipsDialogListener {
        override fun onDoSomething() {
            doSomeThing()
        }

        override fun onOpenVipClick() {
            IntentNavigator.openVipOpen(activity)
        }

        override fun costIntegral(): Int = costIntegral
        override fun costIntegralMode(): UnLockFunctionMode = costIntegralMode
    }
}
