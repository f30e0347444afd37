package com.norbelia.total.viewmodel

import android.app.Activity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.paging.WithdrawListSource
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.WithdrawInfo
import com.norbelia.total.repository.AGWithdrawRepository
import com.norbelia.total.utils.IntegralStore
import com.norbelia.total.utils.UserSession
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import toast.ToastUtil

/**
 * Withdrawal of points: what may be withdrawn, the request, and the pages of past withdrawals.
 */
@HiltViewModel
class AGWithdrawViewModel @Inject constructor(
    val mRepository: AGWithdrawRepository
) : BaseNetViewModel() {

    val isLogin = mutableStateOf(UserSession.isLoggedIn)

    /** Null until the first answer arrives. */
    val withdrawInfo = mutableStateOf<WithdrawInfo?>(null)

    /** The user's withdrawals, page by page. */
    val withdrawHistory = Pager(PagingConfig(pageSize = 10)) {
        WithdrawListSource(mRepository)
    }.flow.cachedIn(viewModelScope)

    /**
     * Reads the login state and, when logged in, what may be withdrawn; the activity's loading
     * dialog shows meanwhile.
     */
    fun refresh(activity: Activity) {
        isLogin.value = UserSession.isLoggedIn
        if (!isLogin.value) return
        (activity as? AGBaseActivity)?.showLoading()
        launchNetRequest(
            requestBlock = { mRepository.withdrawInfo() },
            successBlock = {
                (activity as? AGBaseActivity)?.dismissLoading()
                IntegralStore.saveIntegral(it.data.total_fraction)
                withdrawInfo.value = it.data
            },
            errBlock = { _, msg ->
                (activity as? AGBaseActivity)?.dismissLoading()
                ToastUtil.show(msg)
            },
        )
    }

    /** Requests the withdrawal of [integral] points to [account] of [realName]. */
    fun withdraw(
        integral: Long,
        account: String,
        realName: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        launchNetRequest(
            requestBlock = { mRepository.withdraw(integral, account, realName) },
            successBlock = { onSuccess() },
            errBlock = { _, msg -> onError(msg) },
        )
    }
}
