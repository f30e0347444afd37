package com.norbelia.total.bean

/**
 * Result of a login flow started through LoginFlowBuilder.
 */
interface LoginCallback {
    fun onSuccess(userInfo: AGV2UserInfo)
    fun onFailure(status: LoginFailedStatus)
}
