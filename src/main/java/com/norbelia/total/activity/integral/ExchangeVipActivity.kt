/*
 * Lists the VIP periods that can be bought with points and runs the exchange. The balance is first
 * drawn from the locally stored value, then replaced by the server's total. Each period becomes a
 * row inflated into a plain container. Its button leads through a confirmation dialog to
 * exchangeVip, and a successful exchange shows the balance that the server returns.
 */
package com.norbelia.total.activity.integral

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import app.core.R
import com.norbelia.total.bean.VipExchangeItem
import com.norbelia.total.databinding.ActivityExchangeVipBinding
import com.norbelia.total.databinding.ItemVipExchangeBinding
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.IntegralStore
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.viewmodel.AGIntegralViewModel
import toast.ToastUtil

/**
 * Exchanging points for VIP: the balance and the VIP periods that points can buy. The menu opens
 * it after a login.
 */
class ExchangeVipActivity : ExchangeVipActivityBase() {

    private val viewModel: AGIntegralViewModel by viewModels()
    private lateinit var binding: ActivityExchangeVipBinding

    override fun getEdgeToEdgeFlexView(): View? = binding.contentLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExchangeVipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ToolbarUtils.setupToolbar(this, R.string.shop_exchange_vip_title, binding.includeToolbar.agToolbar)
        // The stored value fills the label at once, so it is not blank while getIntegralTotal
        // runs. The server's answer overwrites it when it arrives.
        showIntegral(IntegralStore.getIntegral())
        viewModel.getIntegralTotal(onSuccess = { showIntegral(it) }, onError = { ToastUtil.show(it) })
        showLoading()
        viewModel.getVipExchangeList(
            onSuccess = {
                dismissLoading()
                showItems(it)
            },
            onError = {
                dismissLoading()
                ToastUtil.show(it)
            }
        )
    }

    private fun showIntegral(total: Long) {
        binding.tvIntegral.text = getString(R.string.shop_current_integral_format, total)
    }

    private fun showItems(items: List<VipExchangeItem>) {
        // The container is cleared first, so a second call replaces the rows instead of adding to
        // them. With an empty list the container simply stays empty, as this screen has no empty
        // view.
        binding.itemContainer.removeAllViews()
        for (item in items) {
            // attachToParent is true, so each inflated row is already added to the container, in
            // list order.
            val row = ItemVipExchangeBinding.inflate(layoutInflater, binding.itemContainer, true)
            row.tvName.text = item.name
            row.tvCost.text = getString(R.string.shop_integral_cost_format, item.integral)
            row.tvExchange.setOnClickListener { confirmExchange(item) }
        }
    }

    /**
     * Nothing is sent until the user confirms; cancelling only closes the dialog.
     */
    private fun confirmExchange(item: VipExchangeItem) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.shop_exchange_confirm, item.integral, item.name))
            .setPositiveButton(R.string.shop_confirm) { _, _ -> exchange(item) }
            .setNegativeButton(R.string.shop_cancel, null)
            .show()
    }

    /** The server refuses it when the balance is lower; on success the user's VIP is re-read. */
    private fun exchange(item: VipExchangeItem) {
        showLoading()
        // The success value is the new balance. It is shown directly instead of being fetched
        // again, and a failure leaves the shown balance as it was.
        viewModel.exchangeVip(
            item.id,
            onSuccess = {
                dismissLoading()
                showIntegral(it)
                ToastUtil.show(R.string.shop_exchange_success)
                JustOneNet.initUserInfo()
            },
            onError = {
                dismissLoading()
                ToastUtil.show(it)
            }
        )
    }
}
