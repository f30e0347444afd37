/*
 * Keeps the account page's user info as Compose state. It starts from the stored session and is
 * replaced by the server's copy when refresh runs with a stored token.
 */
package com.norbelia.total.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.repository.AGUserRepository
import com.norbelia.total.utils.UserSession
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The user as the account & safety page shows it: the stored info at once, the server's after
 * [refresh].
 */
@HiltViewModel
class AccountAndSafeViewModel @Inject constructor(
    private val mRepository: AGUserRepository
) : BaseNetViewModel() {

    /**
     * Read once when the model is built, so later session changes reach the page only through
     * refresh.
     */
    val userInfo = mutableStateOf(UserSession.getUserInfo())

    fun refresh() {
        // An empty token means no one is logged in, so the stored info is kept and nothing is
        // sent.
        if (TokenManager.getToken().isEmpty()) return
        // Errors are ignored, so the page keeps what it had. On success the session is saved
        // before the state is set.
        launchNetRequest(
            requestBlock = { mRepository.userInfo() },
            successBlock = {
                UserSession.saveUserInfo(it.data)
                userInfo.value = it.data
            },
            errBlock = { _, _ -> }
        )
    }
}
