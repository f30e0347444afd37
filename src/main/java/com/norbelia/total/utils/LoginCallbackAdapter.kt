/*
 * Adapts two lambdas to LoginCallback, passing onSuccess's user info to the first and onFailure's
 * status to the second, unchanged.
 */
package com.norbelia.total.utils

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus

class LoginCallbackAdapter(
    private val successCallback: (AGV2UserInfo) -> Unit,
    private val failureCallback: (LoginFailedStatus) -> Unit
) : LoginCallback {
    override fun onSuccess(userInfo: AGV2UserInfo) = successCallback(userInfo)
    override fun onFailure(status: LoginFailedStatus) = failureCallback(status)
}
