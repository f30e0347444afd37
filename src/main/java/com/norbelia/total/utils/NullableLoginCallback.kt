/*
 * Works like LoginCallbackAdapter, but each lambda may be null; a null lambda turns that event
 * into a no-op, so a caller can listen for success or failure alone.
 */
package com.norbelia.total.utils

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus

/**
 * 支持可空回调的登录回调适配器
 */
class NullableLoginCallback(
    private val successCallback: ((AGV2UserInfo) -> Unit)?,
    private val failureCallback: ((LoginFailedStatus) -> Unit)?
) : LoginCallback {
    override fun onSuccess(userInfo: AGV2UserInfo) {
        successCallback?.invoke(userInfo)
    }
    
    override fun onFailure(status: LoginFailedStatus) {
        failureCallback?.invoke(status)
    }
}
