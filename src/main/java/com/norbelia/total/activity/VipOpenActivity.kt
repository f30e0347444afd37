package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.viewModels
import app.core.StringRes
import com.norbelia.total.databinding.ActivityVipOpenBinding
import com.norbelia.total.utils.AppInfoHelper
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.utils.NetParamsStore
import com.norbelia.total.utils.VipGate
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.AGVIpViewModel
import payment.PayUtils
import toast.ToastUtil

/**
 * The VIP purchase screen: after login the server creates an order for the permanent VIP, which
 * is then paid through Alipay (payType 1) or WeChat / its H5 page (payType 2). The screen never
 * marks the user VIP; it only shows what the server's user info says.
 */
class VipOpenActivity : BaseVipOpenActivity<ActivityVipOpenBinding>(ActivityVipOpenBinding::inflate) {

    private val vipViewModel: AGVIpViewModel by viewModels()
    private val userViewModel: AGUserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.tvVipPrivileges.text = NetParamsStore.getNetParams()?.vip_membership_privileges ?: ""
        binding.tvVipPrice.text = getString(StringRes.vip_open_price_format, permanentPrice())
        binding.btnAlipay.setOnClickListener { buyVip(1) }
        binding.btnWechat.setOnClickListener { buyVip(2) }
        showVipState()
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a pay app: the server's answer decides the VIP state shown.
        userViewModel.getUserInfo { showVipState() }
    }

    private fun showVipState() {
        binding.tvVipState.text = if (VipGate.isVip()) getString(StringRes.vip_already) else ""
    }

    // Same fallback as the share-to-get-VIP screen when the server sent no price.
    private fun permanentPrice(): Double = NetParamsStore.getNetParams()?.permanent_price ?: 49.0

    private fun buyVip(payType: Int) {
        if (VipGate.isPermanentVip()) {
            ToastUtil.show(StringRes.vip_already)
            return
        }
        LoginHelper.login(this, onSuccess = { createOrder(payType) })
    }

    private fun createOrder(payType: Int) {
        val appName = AppInfoHelper.getAppName(this)
        val alipay = payType == 1
        showLoading()
        vipViewModel.createVipOrder(
            appName = appName,
            level = "5",
            type = "permanent",
            payAppid = if (alipay) PayUtils.alipayAppId else PayUtils.wechatAppId,
            money = permanentPrice(),
            subject = getString(StringRes.vip_open_subject_format, appName),
            method = if (alipay) "alipay" else "wechat",
            onSuccess = { order ->
                dismissLoading()
                if (order == null) {
                    ToastUtil.show(StringRes.vip_order_failed)
                } else {
                    PayUtils.startPay(this, order, payType, userViewModel)
                }
            },
            onError = { msg ->
                dismissLoading()
                ToastUtil.show(msg.ifEmpty { getString(StringRes.vip_order_failed) })
            },
        )
    }
}
