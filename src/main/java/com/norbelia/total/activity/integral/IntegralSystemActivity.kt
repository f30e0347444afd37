/*
 * Serves as a hub screen of entry cards that each open another screen. The point-detail, points,
 * help and back cards act at once, while the gift, shipping-address, order and VIP-exchange cards
 * first go through LoginHelper.login. For each login-gated card, a LoginCallback built at
 * construction pairs two handlers: on success it starts the target activity, and on failure it
 * shows a login-failed toast. onCreate must inflate the binding before bindListeners, which hides
 * the shop cards and attaches every click handler.
 */
package com.norbelia.total.activity.integral

import app.core.StringRes
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.goods.GiftExchangeActivity
import com.norbelia.total.activity.order.AGOrderListActivity
import com.norbelia.total.activity.receipt.ReceiptListActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.utils.EdgeToEdgeHelper
import com.norbelia.total.utils.FeatureSwitchHelper
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.databinding.ActivityIntegralSystemBinding
import toast.ToastUtil

class IntegralSystemActivity : AGBaseActivity() {

    private val TAG = "IntegralSystemActivity"

    lateinit var binding: ActivityIntegralSystemBinding

    /**
     * Built while the activity is constructed, with this activity captured. The success branch
     * receives the user info, which openReceiptList does not read; it only starts the receipt
     * list.
     */
    private val receiptLoginCallback: LoginCallback = LoginHelper.createLoginCallback(
        this,
        onSuccess = { openReceiptList(it) },
        onFailure = { handleReceiptLoginFailure(it) }
    )

    private val orderLoginCallback: LoginCallback = LoginHelper.createLoginCallback(
        this,
        onSuccess = { openOrderList(it) },
        onFailure = { handleOrderLoginFailure(it) },
    )

    private val exchangeVipLoginCallback: LoginCallback = LoginHelper.createLoginCallback(
        this,
        onSuccess = { openExchangeVip(it) },
        onFailure = { handleExchangeVipLoginFailure(it) },
    )

    private val giftLoginCallback: LoginCallback = LoginHelper.createLoginCallback(
        this,
        onSuccess = { openGiftExchange(it) },
        onFailure = { handleGiftLoginFailure(it) },
    )

    /**
     * Attached to the shipping-address card in bindListeners. The login result is routed through
     * receiptLoginCallback, so the receipt list opens only after a successful login.
     */
    @Suppress("unused")
    private fun onReceiptClick(view: View) {
        LoginHelper.login(
            activity = this,
            onSuccess = receiptLoginCallback::onSuccess,
            onFailure = receiptLoginCallback::onFailure,
        )
    }

    @Suppress("unused")
    private fun onOrderClick(view: View) {

        LoginHelper.login(
            activity = this,
            onSuccess = orderLoginCallback::onSuccess,
            onFailure = orderLoginCallback::onFailure,
        )


    }

    /**
     * Follows the same login-gated pattern as the other shop cards, routed through
     * exchangeVipLoginCallback.
     */
    private fun onExchangeVipClick(view: View) {
        LoginHelper.login(
            this,
            onSuccess = exchangeVipLoginCallback::onSuccess,
            onFailure = exchangeVipLoginCallback::onFailure,
        )
    }

    private fun onHelpClick(view: View) {
        IntentNavigator.openHelp(this)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onGiftClick(view: View) {
        LoginHelper.login(
            activity = this,
            onSuccess = giftLoginCallback::onSuccess,
            onFailure = giftLoginCallback::onFailure,
        )
    }

    private fun initData() = Unit

    private fun openOrderList(info: AGV2UserInfo) {
        startActivity(Intent(this, AGOrderListActivity::class.java))
    }

    /**
     * The failure status is not inspected, so every kind of failure shows the same login_failed
     * toast. The other three failure handlers behave the same way.
     */
    private fun handleOrderLoginFailure(status: LoginFailedStatus) {
        ToastUtil.show(StringRes.login_failed)
    }

    private fun openReceiptList(info: AGV2UserInfo) {

        startActivity(Intent(this, ReceiptListActivity::class.java))

    }

    private fun handleReceiptLoginFailure(status: LoginFailedStatus) {
        ToastUtil.show(StringRes.login_failed)
    }

    private fun openExchangeVip(info: AGV2UserInfo) {
        startActivity(Intent(this, ExchangeVipActivity::class.java))
    }

    private fun handleExchangeVipLoginFailure(status: LoginFailedStatus) {
        ToastUtil.show(StringRes.login_failed)
    }

    private fun openGiftExchange(info: AGV2UserInfo) {
        startActivity(Intent(this, GiftExchangeActivity::class.java))
    }

    private fun handleGiftLoginFailure(status: LoginFailedStatus) {
        ToastUtil.show(StringRes.login_failed)
    }

    /**
     * Reads binding, so it must run after onCreate inflates it.
     */
    private fun bindListeners() {

        // Shop-related entries are hidden when the feature switch is on
        if (FeatureSwitchHelper.isShopHidden()) {
            // Cards are only set to GONE, and listeners are still attached below. A hidden card
            // keeps its handler if it is shown again.
            binding.cvAiGift.isGone = true
            binding.cvAiShippingAddress.isGone = true
            binding.cvAiOrderList.isGone = true
        }

        binding.ivBack.setOnClickListener(::onBackClick)
        binding.cvAiGift.setOnClickListener(::onGiftClick)
        // The point-detail and points screens open directly, with no login check, unlike the gift,
        // order, address and VIP cards.
        binding.cvAiIntegralDetail.setOnClickListener(::openIntegralDetail)
        binding.cvAiIntegral.setOnClickListener(::openIntegral)
        binding.cvAiShippingAddress.setOnClickListener(::onReceiptClick)
        binding.cvAiOrderList.setOnClickListener(::onOrderClick)
        binding.cvAiExchangeVip.setOnClickListener(::onExchangeVipClick)
        binding.cvAiHelp.setOnClickListener(::onHelpClick)

    }

    private fun openIntegralDetail(view: View) {
        startActivity(Intent(this, IntegralDetailActivity::class.java))
    }

    private fun openIntegral(view: View) {
        startActivity(Intent(this, IntegralActivity::class.java))
    }

    override fun getActionBarAndStatusBar(): ActionBarAndStatusBar =
        ActionBarAndStatusBar.NoActionBar

    /**
     * Reads the lateinit binding, so calling it before onCreate assigns binding throws
     * UninitializedPropertyAccessException.
     */
    override fun getEdgeToEdgeFlexView(): View {

        return binding.llContent

    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.enable(this)

        // Inflation comes before setContentView and bindListeners because both read binding.
        binding = ActivityIntegralSystemBinding.inflate(
            layoutInflater
        )

        setContentView(binding.root)

        initData()
        bindListeners()
    }

}
