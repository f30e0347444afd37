/*
 * Builds and shows two DialogX CustomDialogs: an options sheet that cannot be cancelled and a VIP
 * tips sheet drawn with Compose. Each show method gives the dialog a binder, and once DialogX
 * inflates the layout the binder passes the dialog and root view to an init function that wires
 * clicks or loads view models. In the VIP sheet, the activity-scoped view models, the listener and
 * the dialog go from initVipTipsView through VipTipsContent and VipTipsBody into VipPopupContent
 * as values and lambdas. The already-VIP check, the VIP login callback, a paid integral reduction
 * and the try-out grant all call listener.onDoSomething and then dismiss the dialog.
 */
package vipdialog

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import app.core.AnimResources
import app.core.ColorRes as ColorResources
import app.core.IdResources
import app.core.LayoutRes as LayoutResources
import app.core.StringRes as StringResources

import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.interfacee.OpenVipTipsDialogListener
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.utils.LoginFlowBuilder
import com.norbelia.total.utils.VipGate
import com.norbelia.total.viewmodel.AGIntegralViewModel
import com.norbelia.total.viewmodel.AGLoginViewModel
import com.norbelia.total.viewmodel.AGVipTipsPopupWindowViewModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import app.login.VipPopupContent

import theme.AppTheme

import toast.ToastUtil

object VipTipsDialogs {

    /**
     * Calls JustOneNet.initAll first, then attaches the insets listener and click handlers. Each
     * lookup uses ?., so a layout without one of these ids skips that handler instead of throwing.
     */
    private fun initDialogViews(dialog: CustomDialog, v: View, activity: FragmentActivity) {
        JustOneNet.initAll()
        ViewCompat.setOnApplyWindowInsetsListener(v) { view, insets ->
            applyWindowInsets(v, view, insets)
        }
        v.findViewById<View>(IdResources.closeView)?.setOnClickListener { view ->
            dismissDialog(dialog, view)
        }
        v.findViewById<RelativeLayout>(IdResources.firstOptionLayout)?.setOnClickListener { view ->
            onFirstOptionClick(activity, dialog, view)
        }
        v.findViewById<RelativeLayout>(IdResources.secondOptionLayout)?.setOnClickListener { view ->
            onSecondOptionClick(activity, dialog, view)
        }
        v.findViewById<RelativeLayout>(IdResources.thirdOptionLayout)?.setOnClickListener { view ->
            onThirdOptionClick(activity, dialog, view)
        }
        v.findViewById<RelativeLayout>(IdResources.fourthOptionLayout)?.setOnClickListener { view ->
            onFourthOptionClick(activity, dialog, view)
        }
        v.findViewById<RelativeLayout>(IdResources.finishLayout)?.setOnClickListener { view ->
            onFinishClick(activity, dialog, view)
        }
    }

    /**
     * Moves the close header below the status bar by using the top system-bar inset as its top
     * padding. It lifts the finish row above the navigation bar by using the bottom inset as its
     * margin. Returning CONSUMED stops the insets from being dispatched to child views, so they
     * are not applied a second time.
     */
    private fun applyWindowInsets(
        root: View,
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Only the top padding is replaced, so repeated inset passes overwrite it rather than add
        // to it.
        root.findViewById<View>(IdResources.closeView)?.let { header ->
            header.setPadding(
                header.paddingLeft,
                systemBars.top,
                header.paddingRight,
                header.paddingBottom,
            )
        }
        root.findViewById<View>(IdResources.finishLayout)?.let { bottomContainer ->
            val params = bottomContainer.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = systemBars.bottom
            // Reassigning the params requests a new layout, which changing the margin field alone
            // does not do.
            bottomContainer.layoutParams = params
        }
        return WindowInsetsCompat.CONSUMED
    }

    private fun dismissDialog(dialog: CustomDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * The four option handlers follow one pattern: they start the IntentNavigator action with the
     * activity and then dismiss the sheet.
     */
    private fun onFirstOptionClick(activity: FragmentActivity, dialog: CustomDialog, view: View) {
        IntentNavigator.openAbout(activity)
        dialog.dismiss()
    }

    private fun onSecondOptionClick(activity: FragmentActivity, dialog: CustomDialog, view: View) {
        IntentNavigator.showShareDialog(activity)
        dialog.dismiss()
    }

    private fun onThirdOptionClick(activity: FragmentActivity, dialog: CustomDialog, view: View) {
        IntentNavigator.startFeedback(activity)
        dialog.dismiss()
    }

    private fun onFourthOptionClick(activity: FragmentActivity, dialog: CustomDialog, view: View) {
        IntentNavigator.openMarketDetails(activity)
        dialog.dismiss()
    }

    /**
     * The host activity is told to finish before the dialog is dismissed, so both close together.
     */
    private fun onFinishClick(activity: FragmentActivity, dialog: CustomDialog, view: View) {
        activity.finish()
        dialog.dismiss()
    }

    /**
     * Gets the three view models from ViewModelProvider(activity), so they are scoped to the
     * activity, are shared with anything else that uses that activity, and outlive this dialog.
     * The integral, user-info, tab-title and integral-info loads start before the Compose content
     * is set.
     */
    private fun initVipTipsView(
        dialog: CustomDialog,
        v: View,
        activity: FragmentActivity,
        listener: OpenVipTipsDialogListener,
        costIntegralSubject: String,
    ) {
        // Uses a non-null lookup, so the VIP layout must contain the composeView id or binding
        // throws.
        val composeView: ComposeView = v.findViewById(IdResources.composeView)
        //初始化AGVipTipsPopupWindowViewModel
        val agPopupVipTipsViewModel: AGVipTipsPopupWindowViewModel = ViewModelProvider(activity).get(
            AGVipTipsPopupWindowViewModel::class.java,
        )

        //初始化AGLoginViewModel
        val agLoginViewModel: AGLoginViewModel = ViewModelProvider(activity).get(AGLoginViewModel::class.java)


        // 初始化AGIntegralViewModel
        val agIntegralViewModel: AGIntegralViewModel = ViewModelProvider(activity).get(AGIntegralViewModel::class.java)

        //登录回调
        val loginCallback: LoginCallback = VipLoginCallback(
            agLoginViewModel,
            listener,
            dialog,
            agPopupVipTipsViewModel,
        )

        agPopupVipTipsViewModel.getIntegral()
        // The user-info callback may close the sheet straight away if the user is already VIP; see
        // onVipDialogUserReady.
        JustOneNet.initUserInfo { onVipDialogUserReady(listener, dialog) }
        // Tab titles are built from the listener's cost and mode, and VipTipsBody later reads them
        // through getTabTitles.
        agPopupVipTipsViewModel.initTabTitles(
            activity,
            listener.costIntegral(),
            listener.costIntegralMode(),
        )
        JustOneNet.initIntegralInfo(activity)

        composeView.setContent {
            VipTipsContent(
                model = agPopupVipTipsViewModel,
                listener = listener,
                dialog = dialog,
                loginModel = agLoginViewModel,
                activity = activity,
                integralModel = agIntegralViewModel,
                costIntegralSubject = costIntegralSubject,
                loginCallback = loginCallback,
            )
        }
    }


    /**
     * Closes the sheet without user action only when the mode is All and VipGate reports VIP. For
     * example, a VIP user in OnlyIntegral mode keeps the sheet open.
     */
    private fun onVipDialogUserReady(listener: OpenVipTipsDialogListener, dialog: CustomDialog) {
        if (listener.costIntegralMode() == UnLockFunctionMode.All && VipGate.isVip()) {
            listener.onDoSomething()
            dialog.dismiss()
        }
    }

    /**
     * Because it is not cancelable, the back key and mask taps do not close it. It closes through
     * its own close, option and finish handlers or through the returned handle.
     */
    fun showNonCancelableDialog(activity: FragmentActivity): DismissableDialog {
        val dialog = CustomDialog.build()
            .setCancelable(false)
            .setMaskColor(ContextCompat.getColor(activity, ColorResources.optionsDialogMask))
            .setEnterAnimResId(AnimResources.optionsDialogEnter)
            .setExitAnimResId(AnimResources.optionsDialogExit)
            .setCustomView(OptionsViewBinder(activity, LayoutResources.optionsDialog))
            .show()
        return DismissableDialog(dialog)
    }

    /**
     * Cancelable, so back and mask taps close it without calling listener.onDoSomething.
     */
    fun showVipTipsDialog(
        activity: FragmentActivity,
        vipTipsDialogListener: OpenVipTipsDialogListener,
        costIntegralSubject: String,
    ): DismissableDialog {
        val dialog = CustomDialog.build()
            .setCancelable(true)
            .setMaskColor(ContextCompat.getColor(activity, ColorResources.vipTipsDialogMask))
            .setEnterAnimResId(AnimResources.vipTipsDialogEnter)
            .setExitAnimResId(AnimResources.vipTipsDialogExit)
            .setCustomView(
                VipTipsViewBinder(
                    activity = activity,
                    listener = vipTipsDialogListener,
                    costIntegralSubject = costIntegralSubject,
                    layoutId = LayoutResources.vipTipsDialog,
                ),
            )
            .show()
        return DismissableDialog(dialog)
    }

    /**
     * DialogX inflates the given layout id and then calls onBind with the dialog and its root
     * view.
     */
    private class OptionsViewBinder(
        private val activity: FragmentActivity,
        layoutId: Int,
    ) : OnBindView<CustomDialog>(layoutId) {
        override fun onBind(dialog: CustomDialog, v: View) {
            initDialogViews(dialog, v, activity)
        }
    }

    /**
     * Keeps the show-time arguments so onBind can forward them to initVipTipsView.
     */
    private class VipTipsViewBinder(
        private val activity: FragmentActivity,
        private val listener: OpenVipTipsDialogListener,
        private val costIntegralSubject: String,
        layoutId: Int,
    ) : OnBindView<CustomDialog>(layoutId) {
        override fun onBind(dialog: CustomDialog, v: View) {
            initVipTipsView(dialog, v, activity, listener, costIntegralSubject)
        }
    }

    /**
     * One instance is created for each bound sheet. On success the shared login state becomes true
     * first, so the Compose body sees the user as logged in even when the sheet stays open.
     */
    private class VipLoginCallback(
        private val model: AGLoginViewModel,
        private val listener: OpenVipTipsDialogListener,
        private val dialog: CustomDialog,
        private val vipModel: AGVipTipsPopupWindowViewModel,
    ) : LoginCallback {
        override fun onSuccess(userInfo: AGV2UserInfo) {
            model.mIsLogin.value = true
            // For example, isVip true with mode All calls onDoSomething and dismisses. isVip true
            // with OnlyIntegral, or any non-VIP, refreshes the integral total and keeps the sheet
            // open.
            if (userInfo.isVip && listener.costIntegralMode() != UnLockFunctionMode.OnlyIntegral) {
                listener.onDoSomething()
                dialog.dismiss()
            } else {
                vipModel.getIntegral()
            }
        }

        /**
         * A failure leaves the sheet and the login state unchanged.
         */
        override fun onFailure(status: LoginFailedStatus) {
        }
    }


    /**
     * The selected tab index starts at 0 and is remembered, so it survives recomposition but
     * resets when the ComposeView content is set again.
     */
    @Composable
    private fun VipTipsContent(
        model: AGVipTipsPopupWindowViewModel,
        listener: OpenVipTipsDialogListener,
        dialog: CustomDialog,
        loginModel: AGLoginViewModel,
        activity: FragmentActivity,
        integralModel: AGIntegralViewModel,
        costIntegralSubject: String,
        loginCallback: LoginCallback,
    ) {
        val selectedTab = remember { mutableIntStateOf(0) }
        AppTheme {
            VipTipsBody(
                model = model,
                listener = listener,
                dialog = dialog,
                loginModel = loginModel,
                activity = activity,
                integralModel = integralModel,
                costIntegralSubject = costIntegralSubject,
                loginCallback = loginCallback,
                tabState = selectedTab,
            )
        }
    }

    /**
     * Reading tabState.intValue during composition means a tab change written by onTabChange
     * recomposes this body with the new index. mIntegralTotal and mIsLogin are passed as holders
     * rather than as their values, so reading them is left to VipPopupContent.
     */
    @Composable
    private fun VipTipsBody(
        model: AGVipTipsPopupWindowViewModel,
        listener: OpenVipTipsDialogListener,
        dialog: CustomDialog,
        loginModel: AGLoginViewModel,
        activity: FragmentActivity,
        integralModel: AGIntegralViewModel,
        costIntegralSubject: String,
        loginCallback: LoginCallback,
        tabState: MutableIntState,
    ) {
        val tabItems = model.getTabTitles()
        val selectedTab = tabState.intValue
        val onTabChange: (Int) -> Unit = { tab -> tabState.intValue = tab }
        // A new wrapper is created on each recomposition; it only forwards dismiss to the same
        // dialog.
        val dismissibleDialog = DismissableDialog(dialog)

        val total = model.mIntegralTotal
        val state = loginModel.mIsLogin
        val onIntegralSelected: (Int) -> Unit = { integral ->
            VipTipsDialogs.onIntegralSelected(
                model = model,
                activity = activity,
                integralModel = integralModel,
                costIntegralSubject = costIntegralSubject,
                listener = listener,
                dialog = dialog,
                integral = integral,
            )
        }
        val onTryOut: () -> Unit = { onTryOutClicked(model, listener, dialog) }
        val onLogin: () -> Unit = { showLoginDialog(activity, loginCallback) }
        VipPopupContent(
            tabItems,
            selectedTab,
            onTabChange,
            listener,
            dismissibleDialog,
            total,
            state,
            onIntegralSelected,
            onTryOut,
            onLogin,
        )
    }

    /**
     * Login results from this flow arrive in the sheet's VipLoginCallback.
     */
    private fun showLoginDialog(activity: FragmentActivity, loginCallback: LoginCallback) {
        val flowBuilder = LoginFlowBuilder.create(activity)
            .setCallback(loginCallback)
        flowBuilder.start()
    }

    /**
     * Compares the chosen cost with the current total as Long values. With integral 50 and total
     * 30, it shows the not-enough toast and opens IntegralActivity while the sheet stays open.
     * With 30 and 30 the cost is not greater, so integralReduce runs: success grants access and
     * dismisses, and an error message is toasted.
     */
    private fun onIntegralSelected(
        model: AGVipTipsPopupWindowViewModel,
        activity: FragmentActivity,
        integralModel: AGIntegralViewModel,
        costIntegralSubject: String,
        listener: OpenVipTipsDialogListener,
        dialog: CustomDialog,
        integral: Int,
    ) {
        val integralLong = integral.toLong()
        // The total must be non-null at this point, because the cast to Number throws on null.
        val total = model.mIntegralTotal.value as Number
        if (integralLong > total.toLong()) {
            ToastUtil.show(StringResources.integralNotEnough)
            activity.startActivity(
                Intent(
                    activity,
                    IntegralActivity::class.java,
                )
            )
        } else {
            integralModel.integralReduce(
                integralLong,
                costIntegralSubject,
                { onVipConfirmed(listener, dialog) },
                { showToastMessage(it) },
            )
        }
    }

    /**
     * Runs after a successful integral reduction: the listener acts first, then the sheet closes.
     */
    private fun onVipConfirmed(listener: OpenVipTipsDialogListener, dialog: CustomDialog) {
        listener.onDoSomething()
        dialog.dismiss()
    }

    private fun showToastMessage(message: String) {
        ToastUtil.show(message)
    }

    /**
     * The sheet stays open until getOneDayVipByTryOut invokes this callback; only then does the
     * try-out call onDoSomething and dismiss.
     */
    private fun onTryOutClicked(
        model: AGVipTipsPopupWindowViewModel,
        listener: OpenVipTipsDialogListener,
        dialog: CustomDialog,
    ) {
        model.getOneDayVipByTryOut {
            onTryOutConfirmed(listener, dialog)
        }
    }

    private fun onTryOutConfirmed(listener: OpenVipTipsDialogListener, dialog: CustomDialog) {
        listener.onDoSomething()
        dialog.dismiss()
    }
}
