package com.norbelia.total.interfacee

import com.norbelia.total.bean.LoginResult
import com.norbelia.total.utils.UmVerifyLogin

/**
 * Outcome of one one-key login attempt (UmVerifyLogin.login).
 */
interface LoginResultListener {
    fun onSuccess(result: LoginResult)
    fun onFailure(error: UmVerifyLogin.LoginException)
    fun onCancel()
}
