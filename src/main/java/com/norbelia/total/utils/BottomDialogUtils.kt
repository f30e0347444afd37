/*
 * Opens the app's bottom sheets from one place. The agreement and media sheets first check the
 * network; when it is unavailable they only show a toast and return. The login and bind sheets
 * open without that check. The agreement sheet is a DialogX dialog shown through a layout binder.
 * The others are fragment dialogs added to the activity's fragment manager, each tagged with its
 * class's simple name.
 */
package com.norbelia.total.utils

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ThirdParty
import com.kongzue.dialogx.dialogs.BottomDialog
import zenlarix.AGLoginBottomSheetDialog
import dialogs.AGMediaBottomSheetDialog
import zenlarix.BindBottomSheetDialog
import network.NetworkChecker
import app.core.LayoutRes
import app.core.StringRes
import toast.ToastUtil

object BottomDialogUtils {

    /**
     * 显示是否同意对话框
     *
     * @param isAgree 是否同意的状态
     * @param onAgree 同意的回调函数
     */
    fun showAgreeDialog(isAgree: MutableState<Boolean>, onAgree: () -> Unit) {
        if (!NetworkChecker.isAvailable()) {
            ToastUtil.show(StringRes.network_unavailable)
            return
        }
        // BottomDialog.show takes only the binder and no activity; the sheet's content comes from
        // the agreeDialog layout.
        BottomDialog.show(
            AgreeDialogBinder(
                isAgree = isAgree,
                onAgree = onAgree,
                layoutId = LayoutRes.agreeDialog
            )
        )
    }


    fun showLoginDialog(activity: FragmentActivity, onLoginSuccess:  () -> Unit) {
        val bottomSheetDialog = AGLoginBottomSheetDialog(onLoginSuccess)
        bottomSheetDialog.show(activity.supportFragmentManager, AGLoginBottomSheetDialog::class.java.simpleName)
    }


    fun showMediaDialog(
        activity: FragmentActivity,
        onVideoClick: () -> Unit,
        onImageClick: () -> Unit
    ) {
        if (!NetworkChecker.isAvailable()) {
            ToastUtil.show(StringRes.network_unavailable)
            return
        }
        val bottomSheetDialog = AGMediaBottomSheetDialog(onVideoClick, onImageClick)
        bottomSheetDialog.show(activity.supportFragmentManager, AGMediaBottomSheetDialog::class.java.simpleName)
    }

    /**
     * wXUserInfo is passed on unchanged to the bind sheet, and onBindSuccess must accept null user
     * info.
     */
    fun showBindDialog(activity: FragmentActivity, wXUserInfo: ThirdParty, onBindSuccess: (AGV2UserInfo?) -> Unit) {
        val bottomSheetDialog = BindBottomSheetDialog(wXUserInfo, onBindSuccess)
        bottomSheetDialog.show(activity.supportFragmentManager, BindBottomSheetDialog::class.java.simpleName)
    }



}
