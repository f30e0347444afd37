/*
 * Shows courier tracking for an order passed as a Serializable "data" extra. It fills the
 * tracking, order and address labels and wires copy-to-clipboard buttons, then shows the loading
 * dialog while the view model fetches the trace. Its binding, separate from the base classes, is
 * set in onCreate and feeds getEdgeToEdgeFlexView, so the base onResume pads contentLayout for the
 * system bars.
 */
package com.norbelia.total.activity.express

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ExpressTraceAdapter
import app.core.StringRes
import com.norbelia.total.bean.Express
import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.viewmodel.AGExpressViewModel
import com.norbelia.total.databinding.ActivityExpressBinding
import toast.ToastUtil

class ExpressActivity : ExpressHiltActivity() {
    private val TAG = "ExpressActivity"
    private lateinit var binding: ActivityExpressBinding

    override fun getEdgeToEdgeFlexView(): View? {
        // binding is assigned in onCreate, before the base onResume calls this, so the lateinit is
        // set by then.
        return binding.contentLayout
    }

    fun getBinding(): ActivityExpressBinding {
        return binding
    }

    fun setBinding(binding: ActivityExpressBinding) {
        this.binding = binding
    }

    val viewModel: AGExpressViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBinding(ActivityExpressBinding.inflate(layoutInflater))
        setContentView(getBinding().root)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initViews() {
        getBinding().recyclerView.layoutManager = LinearLayoutManager(this)
        // 设置toolbar
        ToolbarUtils.setupToolbar(this, StringRes.express_title, getBinding().tbAID)
        val serializableExtra = intent.getSerializableExtra("data")
        // Without the extra, only the list layout and toolbar are set up and no request is made;
        // an extra of another type makes the cast below throw.
        if (serializableExtra != null) {
            val goodsOrder = serializableExtra as GoodsOrder
            getBinding().tvExpressNumber.text = goodsOrder.courier_company + ": " + goodsOrder.tracking_number
            getBinding().copyTrackingNumber.setOnClickListener {
                ClipboardUtils.copyToClipboard(this@ExpressActivity, goodsOrder.tracking_number)
                ToastUtil.show(StringRes.copy_success)
            }
            getBinding().tvOrderNumber.text = getResources().getString(StringRes.order_number_label) + goodsOrder.out_trade_no
            getBinding().copyOrderNumber.setOnClickListener {
                ClipboardUtils.copyToClipboard(this@ExpressActivity, goodsOrder.out_trade_no)
                ToastUtil.show(StringRes.copy_success)
            }
            getBinding().tvReceiptAddress.text = getResources().getString(StringRes.receipt_address_label) + goodsOrder.receipt_address
            showLoading()

            // Both callbacks dismiss the loading dialog that was shown just before the request.
            viewModel.getExpress(
                com = goodsOrder.courier_company_code,
                nu = goodsOrder.tracking_number,
                onSuccess = { record: Express ->
                    dismissLoading()
                    if (record.returnCode == 500) {
                        /**
                         * A returnCode of 500 skips the list. An order with status 1 then shows
                         * the returned message, and any other status shows the fixed no-info
                         * string.
                         */
                        if (goodsOrder.status == 1) {
                            binding.tvExpressMessage.text = record.message
                            ToastUtil.show(record.message)
                        } else {

                            binding.tvExpressMessage.text = getString(StringRes.express_no_info)
                            ToastUtil.show(StringRes.express_no_info)
                        }
                    }else{
                        // adapter is assigned only on this path, so reading it before a successful
                        // non-500 reply throws UninitializedPropertyAccessException.
                        adapter = ExpressTraceAdapter(this@ExpressActivity, record.data)
                        binding.recyclerView.adapter = adapter

                    }
                },
                onFailed = { message: String ->
                    dismissLoading()
                    ToastUtil.show(message)
                }
            )
        }
    }

    lateinit var adapter: ExpressTraceAdapter
}
