/*
 * Fetches the user's integral ranking and exposes its total_fraction as Compose state for the gift
 * screen. Errors are shown as a toast, and totalIntegral keeps its last value, which starts at 0.
 */
package com.norbelia.total.viewmodel

import androidx.compose.runtime.mutableLongStateOf

import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import toast.ToastUtil

import javax.inject.Inject

@HiltViewModel
class AGNetGiftViewModel @Inject constructor(
    val mRepository: AGIntegralRepository
) : BaseNetViewModel() {

    val limitFraction = 1000

    val totalIntegral = mutableLongStateOf(0L)

    fun integralRank() {
        launchNetRequest(
            requestBlock = { mRepository.integralRank() },
            successBlock =
            { totalIntegral.longValue = it.data.total_fraction },
            errBlock = { _, msg -> ToastUtil.show(msg) }
        )
    }

}
