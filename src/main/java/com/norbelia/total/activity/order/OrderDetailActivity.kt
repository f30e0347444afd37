/*
 * Shows one goods order passed in the launching intent under "data" and offers the actions that
 * fit its status. refreshUi loads the order into the shared goodsOrder field, sets the toolbar
 * title and every text, shows or hides views by status and wires the click handlers. It runs from
 * onCreate and again after a receipt is confirmed. Changing the receiver opens a picker for a
 * result, which onActivityResult sends to receiptViewModel before the receiver texts are updated.
 * The goods lookup and the confirm call go through goodsViewModel, and each of these calls pairs
 * showLoading with dismissLoading in both its success and error callbacks.
 */
package com.norbelia.total.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.norbelia.total.activity.express.ExpressActivity
import com.norbelia.total.activity.goods.GoodsDetailActivity
import com.norbelia.total.activity.receipt.ReceiptListActivity
import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.bean.Receipt
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.utils.LoginFlowBuilder
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.viewmodel.AGGoodsViewModel
import com.norbelia.total.viewmodel.AGReceiptViewModel
import com.bumptech.glide.Glide
import com.norbelia.total.databinding.AgOrderDetailBinding
import app.core.ImageOptions
import app.core.StringRes
import toast.ToastUtil
import java.io.Serializable

class OrderDetailActivity : OrderDetailActivityBase() {

    lateinit var binding: AgOrderDetailBinding

    /**
     * Both view models are created lazily on first use and are scoped to this activity.
     */
    val goodsViewModel: AGGoodsViewModel by viewModels()
    val receiptViewModel: AGReceiptViewModel by viewModels()
    lateinit var goodsOrder: GoodsOrder
    /**
     * Tags the receipt picker launch so onActivityResult can tell its result apart.
     */
    private val requestCode = 1001

    private fun refreshUi() {
        // The extra is read on every call, and when it is absent the order already held in
        // goodsOrder is kept.
        val serializableExtra: Serializable? = intent.getSerializableExtra("data")
        if (serializableExtra != null) {
            goodsOrder = serializableExtra as GoodsOrder
        }

        // goodsOrder is lateinit, so reading it with no order passed would throw; the screen is
        // closed instead and nothing below runs.
        if (!::goodsOrder.isInitialized) {
            ToastUtil.show(getString(StringRes.orderMissing))
            finish()
            return
        }


        // Status 1 titles the screen as unshipped, 2 as shipped, and any other value, including 3,
        // as completed.
        val resId = when (goodsOrder.status) {
            1 -> {
                StringRes.orderStatusUnshipped
            }

            2 -> {
                StringRes.orderStatusShipped
            }

            else -> {
                StringRes.orderStatusCompleted
            }
        }
        ToolbarUtils.setupToolbar(this, resId, binding.agToolbar)

        // Receiver name, phone and area joined by commas with no spaces; updateReceiptInfo writes
        // the same format.
        binding.receiptInfoText.text = goodsOrder.receipt_name + "," + goodsOrder.receipt_phone + "," + goodsOrder.receipt_area
        binding.receiptAddressText.text = goodsOrder.receipt_address

        // Show the views that fit the order status
        when (goodsOrder.status) {
            1 -> {
                binding.changeReceiptButton.visibility = View.VISIBLE
                binding.changeReceiptButton.setOnClickListener {
                    openReceiptList()
                }
                binding.expressButton.visibility = View.GONE
                binding.confirmReceiptButton.visibility = View.GONE
                binding.copyTrackingNumberButton.visibility = View.GONE
                binding.trackingNumberText.visibility = View.GONE
                binding.courierCompanyText.visibility = View.GONE
                binding.deliveryTimeText.visibility = View.GONE
                binding.transactionTimeText.visibility = View.GONE
            }

            2 -> {
                binding.changeReceiptButton.visibility = View.GONE
                binding.expressButton.visibility = View.VISIBLE
                binding.confirmReceiptButton.visibility = View.VISIBLE
                binding.copyTrackingNumberButton.visibility = View.VISIBLE
                binding.trackingNumberText.visibility = View.VISIBLE
                binding.courierCompanyText.visibility = View.VISIBLE
                binding.deliveryTimeText.visibility = View.VISIBLE
                binding.transactionTimeText.visibility = View.GONE
            }

            3 -> {
                binding.changeReceiptButton.visibility = View.GONE
                binding.expressButton.visibility = View.VISIBLE
                binding.confirmReceiptButton.visibility = View.GONE
                binding.copyTrackingNumberButton.visibility = View.VISIBLE
                binding.trackingNumberText.visibility = View.VISIBLE
                binding.courierCompanyText.visibility = View.VISIBLE
                binding.deliveryTimeText.visibility = View.VISIBLE
                binding.transactionTimeText.visibility = View.VISIBLE
            }
        }

        // The goods info row and the goods container both start the same detail lookup.
        binding.goodsInfoLayout.setOnClickListener {
            openGoodsDetail()
        }

        binding.goodsContainer.setOnClickListener {
            openGoodsDetail()
        }

        binding.expressButton.setOnClickListener {
            openExpress()
        }

        binding.confirmReceiptButton.setOnClickListener {
            confirmReceipt()
        }

        Glide.with(this).load(goodsOrder.goods_icon_key)
            .placeholder(ImageOptions.goodsPlaceholder)
            .error(ImageOptions.goodsPlaceholder).into(binding.goodsImage)
        binding.goodsNameText.text = goodsOrder.name
        binding.goodsSubNameText.text = goodsOrder.sub_name
        // Label, a space, then the points, so 500 points reads as the label followed by " 500";
        // below, a count of 2 becomes "x 2".
        binding.integralText.text = resources.getString(StringRes.integral) + " " + goodsOrder.deal_integral
        binding.countText.text = "x ${goodsOrder.count}"

        binding.orderNumberText.text = resources.getString(StringRes.order_number_label) + goodsOrder.out_trade_no
        binding.copyOrderNumberButton.setOnClickListener {
            ClipboardUtils.copyToClipboard(
                this,
                goodsOrder.out_trade_no
            )
            ToastUtil.show(StringRes.copy_success)
        }

        // Both parts come from string resources, so the payment method shown never depends on the
        // order.
        binding.paymentMethodText.text = resources.getString(StringRes.paymentMethodLabel) + resources.getString(StringRes.paymentMethodValue)

        binding.courierCompanyText.text = resources.getString(StringRes.courierCompanyLabel) + goodsOrder.courier_company
        binding.trackingNumberText.text = resources.getString(StringRes.trackingNumberLabel) + goodsOrder.tracking_number
        binding.copyTrackingNumberButton.setOnClickListener {
            ClipboardUtils.copyToClipboard(
                this,
                goodsOrder.tracking_number
            )
            ToastUtil.show(StringRes.copy_success)
        }

        binding.createdTimeText.text = resources.getString(StringRes.createdTimeLabel) + goodsOrder.created_time
        binding.transactionTimeText.text = resources.getString(StringRes.transactionTimeLabel) + goodsOrder.transaction_time
        binding.deliveryTimeText.text = resources.getString(StringRes.deliveryTimeLabel) + goodsOrder.develivery_time
    }

    private fun openReceiptList() {
        val intent = Intent(this, ReceiptListActivity::class.java)
        intent.putExtra("showUse", true)
        // The chosen receipt comes back in onActivityResult under this request code.
        startActivityForResult(intent, requestCode)
    }

    private fun openExpress() {
        val intent = Intent(this, ExpressActivity::class.java)
        intent.putExtra("data", goodsOrder)
        startActivity(intent)
    }

    /**
     * Success path for a receiver change: it closes the loading started in onActivityResult and
     * shows the values that were sent.
     */
    private fun updateReceiptInfo(
        name: String,
        phone: String,
        area: String,
        address: String
    ) {
        dismissLoading()
        binding.receiptInfoText.text = "$name,$phone,$area"
        binding.receiptAddressText.text =
            address
    }

    private fun openGoodsDetail() {
        showLoading()
        // Looks the goods up by id and opens the detail screen with the returned main record.
        goodsViewModel.queryGoodsDetail(goodsOrder.goods_id, {
            dismissLoading()
            val mainBean = it.main
            // An id of 0 in the returned main record is treated as goods that are no longer
            // available, so only a toast is shown.
            if (mainBean.id == 0L) {
                ToastUtil.show(getString(StringRes.goodsUnavailable))
            } else {
                val intent = Intent(this, GoodsDetailActivity::class.java)
                intent.putExtra("data", mainBean)
                startActivity(intent)
            }
        }, {
            dismissLoading()
            ToastUtil.show(it)
        })
    }

    private fun confirmReceipt() {
        showLoading()
        goodsViewModel.confirmOrder(goodsOrder.id, {
            dismissLoading()
            // On success the status is set locally to 3 and the whole screen is rebuilt, so the
            // completed layout from the status switch applies.
            goodsOrder.status = 3
            refreshUi()
        }, {
            dismissLoading()
            ToastUtil.show(it)
        })
    }

    override fun getEdgeToEdgeFlexView(): View = binding.contentLayout

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            this.requestCode -> {
                // A missing receipt ends here before any loading is shown, which leaves the old
                // receiver texts in place.
                val item = data?.getSerializableExtra("data") as Receipt? ?: return
                val goodsOrderId = goodsOrder.id
                val address = item.address
                val name = item.name
                val phone = item.phone
                val provinceCityDistrict = item.province_city_district
                showLoading()

                // The receiver values are captured before the call, so the success callback shows
                // exactly what was sent. On error the old texts stay and the message is shown as a
                // toast.
                receiptViewModel.commitOrderReceipt(
                    goodsOrderId, name, phone, provinceCityDistrict, address,
                    { updateReceiptInfo(name, phone, provinceCityDistrict, address) })
                { error ->
                    dismissLoading()
                    ToastUtil.show(error)
                }

            }

            else -> {

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AgOrderDetailBinding.inflate(
            layoutInflater
        )
        // The binding must be set before refreshUi, which writes to its views.
        setContentView(binding.root)
        // Registered before refreshUi, which may finish the activity when no order was passed.
        LoginFlowBuilder.register(this)
        refreshUi()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
