package com.norbelia.total.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import app.core.StringRes
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.bean.VipTableBean
import com.norbelia.total.bean.VipType
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.repository.AGVipRepository
import com.norbelia.total.utils.UserSession
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * State of the VIP tips dialog: the tabs it offers, the user's points total and the one-day VIP.
 */
@HiltViewModel
class AGVipTipsPopupWindowViewModel @Inject constructor(
    private val vipRepository: AGVipRepository,
    private val integralRepository: AGIntegralRepository,
) : BaseNetViewModel() {

    private val integralTotal = mutableStateOf(0L)
    val mIntegralTotal: State<Long> = integralTotal

    private var tabTitles: List<VipTableBean> = emptyList()

    /**
     * Loads the points total from the server. Nobody logged in has no points to ask for.
     */
    fun getIntegral() {
        if (!UserSession.isLoggedIn) return
        launchNetRequest(
            requestBlock = { integralRepository.integralRank() },
            successBlock = { integralTotal.value = it.data.total_fraction },
        )
    }

    /**
     * OnlyIntegral offers points alone; otherwise buying VIP and the one-day VIP follow.
     */
    fun initTabTitles(activity: FragmentActivity, costIntegral: Int, mode: UnLockFunctionMode) {
        val integralTab = VipTableBean(
            StringRes.vip_tab_integral,
            StringRes.vip_frequency_once,
            activity.getString(StringRes.vip_desc_integral, costIntegral),
            VipType.INTEGRAL,
        )
        tabTitles = if (mode == UnLockFunctionMode.OnlyIntegral) {
            listOf(integralTab)
        } else {
            listOf(
                integralTab,
                VipTableBean(
                    StringRes.vip_tab_vip,
                    StringRes.vip_frequency_forever,
                    activity.getString(StringRes.vip_desc_vip),
                    VipType.VIP,
                ),
                VipTableBean(
                    StringRes.vip_tab_one_day,
                    StringRes.vip_frequency_one_day,
                    activity.getString(StringRes.vip_desc_one_day),
                    VipType.FreeGetOneDay,
                ),
            )
        }
    }

    fun getTabTitles(): List<VipTableBean> = tabTitles

    /**
     * Asks the server for the one-day VIP (once per user). On success the user info is read back
     * from the server, which is where VIP status comes from, and [onSuccess] runs.
     */
    fun getOneDayVipByTryOut(onSuccess: () -> Unit) {
        launchNetRequest(
            requestBlock = { vipRepository.getOneDayVip() },
            successBlock = {
                JustOneNet.initUserInfo()
                onSuccess()
            },
        )
    }
}
