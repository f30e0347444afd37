/*
 * Shows one goods item passed in the launching intent, loads its detail and sub-goods variants,
 * and lets the user pick a variant, a quantity and a delivery receipt before exchanging integral
 * points for it. loadGoodsData builds the adapters, asks the view models for the detail and the
 * default receipt, and wires every listener. The selection state in mSubGoods, mReceipt and
 * quantity feeds updatePrice and updateButtonColors. Buying goes through login, then placeOrder,
 * integralReduce, submitOrder and commitOrder, and ends on the order list. Receipts picked in
 * other screens come back through onActivityResult under the shared requestCode.
 */
package com.norbelia.total.activity.goods

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import cn.com.cesgroup.numpickerview.NumberPickerView
import com.norbelia.total.activity.order.AGOrderListActivity
import com.norbelia.total.activity.receipt.AddConsigneeActivity
import com.norbelia.total.activity.receipt.ReceiptListActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.GoodsList
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.bean.Receipt
import com.norbelia.total.bean.SubGoods
import com.norbelia.total.layoutmanager.AutoLineFeedLayoutManager
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.utils.EdgeToEdgeHelper
import com.norbelia.total.utils.IntegralStore
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.utils.Md5Utils
import com.norbelia.total.utils.PriceCalculator
import com.norbelia.total.utils.SerialUtils
import com.norbelia.total.utils.UserSession
import com.norbelia.total.viewmodel.AGGoodsViewModel
import com.norbelia.total.viewmodel.AGIntegralViewModel
import com.norbelia.total.viewmodel.AGReceiptViewModel
import com.norbelia.total.databinding.ActGoodsDetailAgBinding
import goodsdetail.GoodsDetailAdapter
import java.util.ArrayList
import app.adapter.SubGoodsTabAdapter
import toast.ToastUtil
import vipdialog.VipDialogHelper

class GoodsDetailActivity : GoodsDetailHiltActivity() {

    private lateinit var binding: ActGoodsDetailAgBinding
    private lateinit var subGoodsTabAdapter: SubGoodsTabAdapter
    private lateinit var goodsDetailAdapter: GoodsDetailAdapter
    private lateinit var goodsList: MutableList<SubGoods>
    /**
     * Starts as the Goods from the intent extra and is replaced by the server copy once the detail
     * query returns.
     */
    private lateinit var mGoods: Goods
    /**
     * Null until a variant tab is tapped; placeOrder refuses to order while it is null.
     */
    private var mSubGoods: SubGoods? = null
    /**
     * Set only by showReceipt for a receipt with a positive id, by onActivityResult, or by
     * setReceipt.
     */
    private var mReceipt: Receipt? = null
    /**
     * Recomputed by updatePrice; the same value is shown on screen and is the amount deducted in
     * placeOrder.
     */
    private var totalPrice: Long = 0
    /**
     * Starts at 1 to match the picker's initial number and follows the picker's text afterwards.
     */
    private var quantity = 1
    /**
     * The JvmName keeps the generated property getter from clashing on the JVM with the explicit
     * getReceiptViewModel() function below; the same applies to the next two.
     */
    @get:JvmName("receiptViewModelProperty") private val receiptViewModel: AGReceiptViewModel by viewModels()
    @get:JvmName("integralViewModelProperty") private val integralViewModel: AGIntegralViewModel by viewModels()
    @get:JvmName("goodsViewModelProperty") private val goodsViewModel: AGGoodsViewModel by viewModels()

    /**
     * Built once at construction; each of the three callbacks serves one button flow and is handed
     * to LoginHelper.login by reference.
     */
    private val loginCallbackPlaceOrder = LoginHelper.createLoginCallback(
        activity = this@GoodsDetailActivity,
        onSuccess = { this.onOrderLoginSuccess(it) },
        onFailure = { this.onOrderLoginFailure(it) }
    )

    /**
     * Shared by the receipt list and the add-consignee launch, so onActivityResult treats results
     * from both the same way.
     */
    private val requestCode = 1001
    private val tag = "GoodsDetailActivity"

    private val loginCallbackAddConsignee = LoginHelper.createLoginCallback(
        activity = this@GoodsDetailActivity,
        onSuccess = { this.onAddConsigneeLoginSuccess(it) },
        onFailure = { this.onAddConsigneeLoginFailure(it) }
    )
    private val loginCallbackReceiptList = LoginHelper.createLoginCallback(
        activity = this@GoodsDetailActivity,
        onSuccess = { this.onReceiptLoginSuccess(it) },
        onFailure = { this.onReceiptLoginFailure(it) }
    )

    override fun getActionBarAndStatusBar(): ActionBarAndStatusBar =
        ActionBarAndStatusBar.FullScreen

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, other request codes or a missing "data" extra leave the current
        // receipt as it is.
        if (resultCode == RESULT_OK && requestCode == this@GoodsDetailActivity.requestCode) {
            val d: Receipt? = data?.getSerializableExtra("data") as Receipt?
            if (d != null) {
                // mReceipt is stored before showReceipt checks the id, so here a receipt with an
                // id of zero or less is still kept for the order.
                mReceipt = d
                showReceipt(d)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActGoodsDetailAgBinding.inflate(layoutInflater)
        // Panning keeps the number picker's input visible when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(binding.root)
        loadGoodsData()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onStart() {
        super.onStart()
        // Reapplied each time the activity becomes visible, including on return from the receipt
        // screens.
        EdgeToEdgeHelper.applyStatusBar(this, false)
    }

    private fun submitOrder(
        name: String,
        subGoodsName: String?,
        status: Int,
        goodsAmountOrigin: Long,
        amountActual: Long,
        amount: Int,
        outTradeNo: String?,
        orderTime: String,
        imageUrl: String,
        goodsId: Long,
        receiptName: String,
        receiptPhone: String,
        receiptRegion: String,
        receiptAddress: String,
        goodsSubId: Long,
    ) {
        // Both outcomes end by dismissing the loading view shown in placeOrder.
        goodsViewModel.commitOrder(
            name,
            subGoodsName,
            status,
            goodsAmountOrigin,
            amountActual,
            amount,
            outTradeNo,
            orderTime,
            imageUrl,
            goodsId,
            receiptName,
            receiptPhone,
            receiptRegion,
            receiptAddress,
            goodsSubId,
            onSuccess = { onOrderSuccess() },
            onError = { error -> onOrderError(error) }
        )
    }

    private fun onOrderSuccess() {
        dismissLoading()
        // This activity is not finished, so Back from the order list returns here.
        startActivity(Intent(this, AGOrderListActivity::class.java))
    }

    private fun onOrderError(error: String) {
        ToastUtil.show(error)
        dismissLoading()
    }

    private fun openReceiptList() {
        val intent = Intent(this, ReceiptListActivity::class.java)
        // The "showUse" flag is read by ReceiptListActivity; the chosen receipt comes back through
        // onActivityResult.
        intent.putExtra("showUse", true)
        startActivityForResult(intent, requestCode)
    }

    private fun onReceiptLoginSuccess(info: AGV2UserInfo) {
        // Runs the full setup again after login, which also fetches the default receipt now that
        // the session is logged in.
        loadGoodsData()
        openReceiptList()
    }

    private fun onReceiptLoginFailure(status: LoginFailedStatus) {
        ToastUtil.show(com.norbelia.total.R.string.login_failed)
    }

    fun getIntegralViewModel(): AGIntegralViewModel {
        return integralViewModel
    }

    fun getBinding(): ActGoodsDetailAgBinding {
        return binding
    }

    fun getSubGoodsTabAdapter(): SubGoodsTabAdapter {
        return subGoodsTabAdapter
    }

    fun getGoodsDetailAdapter(): GoodsDetailAdapter {
        return goodsDetailAdapter
    }

    fun getGoodsViewModel(): AGGoodsViewModel {
        return goodsViewModel
    }

    fun getReceiptViewModel(): AGReceiptViewModel {
        return receiptViewModel
    }

    fun getGoods(): Goods {
        return mGoods
    }

    /**
     * Mirrors lateinit behaviour: callers get an UninitializedPropertyAccessException while no
     * receipt is chosen.
     */
    fun getReceipt(): Receipt {
        return mReceipt
            ?: throw UninitializedPropertyAccessException("lateinit property mReceipt has not been initialized")
    }

    fun getSubGoods(): SubGoods {
        return mSubGoods
            ?: throw UninitializedPropertyAccessException("lateinit property mSubGoods has not been initialized")
    }

    /**
     * Only colours change; the buy button stays clickable either way and placeOrder does its own
     * checks.
     */
    private fun updateButtonColors() {
        if (mSubGoods != null && mReceipt != null) {
            binding.tvBuy.setTextColor(resources.getColor(com.norbelia.total.R.color.white))
            binding.tvBuy.delegate.setBackgroundColor(
                resources.getColor(com.norbelia.total.R.color.theme_bg)
            )
        } else {
            binding.tvBuy.setTextColor(resources.getColor(com.norbelia.total.R.color.white3))
            binding.tvBuy.delegate.setBackgroundColor(
                resources.getColor(com.norbelia.total.R.color.grey)
            )
        }
    }

    private fun loadGoodsData() {
        // Requires a Serializable Goods under "data"; without any extras the !! throws and the
        // screen cannot open.
        mGoods = intent.extras!!.getSerializable("data") as Goods
        goodsDetailAdapter = GoodsDetailAdapter(this)
        subGoodsTabAdapter = SubGoodsTabAdapter(this)
        val manager = AutoLineFeedLayoutManager()
        binding.rvSubGoods.layoutManager = manager
        binding.rvSubGoods.adapter = getSubGoodsTabAdapter()
        binding.banner.setAdapter(getGoodsDetailAdapter())
        binding.tvName.text = mGoods.name
        // No variant is chosen yet, so the price is based on the goods' lowest_price.
        updatePrice()
        binding.tvBuyCount.text = resources.getString(com.norbelia.total.R.string.goods_buy_count) + mGoods.buy_count
        goodsList = ArrayList()
        // The matching dismissLoading runs in both onGoodsLoaded and onGoodsLoadError.
        showLoading()
        goodsViewModel.queryGoodsDetail(
            mGoods.id,
            onSuccess = { list -> onGoodsLoaded(list) },
            onError = { error -> onGoodsLoadError(error) }
        )
        // When logged out no receipt is fetched, and the layout's own visibility decides what the
        // receipt area shows.
        if (UserSession.isLoggedIn) {
            receiptViewModel.receiptGetDefault(
                onSuccess = { receipt -> onReceiptLoaded(receipt) },
                onError = { error -> ToastUtil.show(error) }
            )
        }
        binding.back.setOnClickListener { onBackClick() }
        binding.addReceipt.setOnClickListener { onAddReceiptClick() }
        binding.receiptTitle.setOnClickListener { onReceiptTitleClick() }
        binding.receiptLayout.setOnClickListener { onReceiptLayoutClick() }
        binding.receiptArrow.setOnClickListener { onReceiptArrowClick() }
        binding.numberPicker.setOnInputNumberListener(object : NumberPickerView.OnInputNumberListener {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                try {
                    // Empty or non-numeric text throws NumberFormatException and is caught, so the
                    // quantity keeps its previous value; clearing the field after typing 3 leaves
                    // quantity at 3.
                    quantity = charSequence.toString().toInt()
                    updatePrice()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                // Nothing to do before text changes.
            }

            override fun afterTextChanged(editable: Editable?) {
                // Nothing to do after text changes.
            }

        })
        // The max and min warnings show the quantity limit with the value passed in; the stock
        // warning shows the stock message.
        binding.numberPicker.setCurrentNum(1).setMinDefaultNum(1).setmOnClickInputListener(object : NumberPickerView.OnClickInputListener {
            // The limit passed by the picker is appended to the message, so a max of 5 shows the
            // quantity_limit text followed by "5".
            override fun onWarningMaxInput(i: Int) {
                ToastUtil.show(resources.getString(com.norbelia.total.R.string.quantity_limit) + i)
            }

            override fun onWarningMinInput(i: Int) {
                ToastUtil.show(resources.getString(com.norbelia.total.R.string.quantity_limit) + i)
            }

            override fun onWarningForInventory(i: Int) {
                ToastUtil.show(getString(com.norbelia.total.R.string.stock_limit))
            }
        })
        // A tapped tab becomes the selected variant through onSubGoodsSelected.
        getSubGoodsTabAdapter().setItemClickListener { _, data ->
            onSubGoodsSelected(data)
        }
        // The extra-info block is hidden only when both content and wechat are null or empty;
        // either one alone keeps it visible.
        binding.extraInfo.visibility = if (mGoods.content.isNullOrEmpty()) {
            if (
                mGoods.wechat.isNullOrEmpty()
            ) View.GONE else View.VISIBLE
        } else View.VISIBLE
        binding.contentGroup.visibility = if (mGoods.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.wechatGroup.visibility = if (mGoods.wechat.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvContent.text = mGoods.content
        binding.tvWechat.text = mGoods.wechat
        binding.copyWechat.setOnClickListener { onCopyWechatClick() }
        binding.tvBuy.setOnClickListener { onBuyClick() }
        updateButtonColors()
    }

    private fun onBackClick() {
        finish()
    }

    private fun onAddReceiptClick() {
        // Adding a receipt needs a logged-in user; on success the add-consignee screen opens.
        LoginHelper.login(
            activity = this,
            onSuccess = loginCallbackAddConsignee::onSuccess,
            onFailure = loginCallbackAddConsignee::onFailure
        )
    }

    private fun onReceiptTitleClick() {
        // The title, the layout and the arrow of the receipt area all run the same
        // login-then-receipt-list flow.
        LoginHelper.login(
            activity = this,
            onSuccess = loginCallbackReceiptList::onSuccess,
            onFailure = loginCallbackReceiptList::onFailure
        )
    }

    private fun onReceiptLayoutClick() {
        LoginHelper.login(
            activity = this,
            onSuccess = loginCallbackReceiptList::onSuccess,
            onFailure = loginCallbackReceiptList::onFailure
        )
    }

    private fun onReceiptArrowClick() {
        LoginHelper.login(
            activity = this,
            onSuccess = loginCallbackReceiptList::onSuccess,
            onFailure = loginCallbackReceiptList::onFailure
        )
    }

    private fun onSubGoodsSelected(data: SubGoods) {
        // Storing the variant first lets updateButtonColors and updatePrice see it.
        mSubGoods = data
        updateButtonColors()
        binding.numberPicker.visibility = View.VISIBLE
        updatePrice()
        // The banner jumps to the image that belongs to this variant.
        binding.banner.setCurrentItem(data.publicity_map_index)
        // Stock limits both the picker's maximum and the inventory check that raises
        // onWarningForInventory.
        binding.numberPicker.setMaxValue(data.stock).setCurrentInventory(data.stock)
    }

    private fun onCopyWechatClick() {
        // A null wechat value copies an empty string.
        ClipboardUtils.copyToClipboard(this, mGoods.wechat.orEmpty())
        ToastUtil.show(com.norbelia.total.R.string.copy_success)
    }

    private fun onBuyClick() {
        LoginHelper.login(
            activity = this,
            onSuccess = loginCallbackPlaceOrder::onSuccess,
            onFailure = loginCallbackPlaceOrder::onFailure
        )
    }

    /**
     * The adapters get the new detail and variant list; the shown price is not recomputed here and
     * changes on the next updatePrice call.
     */
    private fun onGoodsLoaded(detail: GoodsList) {
        dismissLoading()
        getGoodsDetailAdapter().setGoodsList(detail)
        // From here on, price calculation and order fields use the server's main goods record.
        mGoods = detail.main
        val list: List<SubGoods> = detail.sub
        getSubGoodsTabAdapter().setData(list)
    }

    /**
     * Only the loading view is dismissed; the error text is not shown.
     */
    private fun onGoodsLoadError(error: String) {
        dismissLoading()
    }

    private fun onReceiptLoaded(receipt: Receipt?) {
        showReceipt(receipt)
    }

    private fun updatePrice() {
        // Falls back to 0 if mGoods has not been set yet.
        val defaultPrice = if (::mGoods.isInitialized) mGoods.lowest_price else 0f
        // A chosen variant's price wins over the goods' lowest price.
        val finalPrice = if (mSubGoods != null) mSubGoods!!.price else defaultPrice
        // PriceCalculator combines the unit price, the goods record and the quantity; its result
        // is both the shown price and the integral to deduct.
        totalPrice = PriceCalculator.calculate(finalPrice, mGoods, quantity)
        binding.tvPrice.text = totalPrice.toString()
        binding.tvBuy.text = String.format(
            resources.getString(com.norbelia.total.R.string.exchange_price_format),
            totalPrice.toString()
        )
    }

    private fun showReceipt(recipt: Receipt?) {
        if (recipt != null) {
            LogUtils.debug(tag, "data:" + recipt.id + " ")
            // An id of zero or less is treated as no stored receipt, so the add prompt shows and
            // mReceipt keeps its old value.
            if (recipt.id > 0) {
                binding.addReceipt.visibility = View.GONE
                binding.receiptContent.visibility = View.VISIBLE
                binding.tvReceiptInfo.text =
                    recipt.name + "," + recipt.phone + "," + recipt.province_city_district
                binding.tvReceiptAddress.text = recipt.address
                mReceipt = recipt
            } else {
                binding.addReceipt.visibility = View.VISIBLE
                binding.receiptContent.visibility = View.GONE
            }
            // Runs only for a non-null receipt; a null receipt changes the views but not the
            // button colours.
            updateButtonColors()
        } else {
            binding.addReceipt.visibility = View.VISIBLE
            binding.receiptContent.visibility = View.GONE
        }
    }

    private fun placeOrder() {
        val userIntegral = IntegralStore.getIntegral()
        // Refreshes totalPrice so the check and the deduction use the current variant and
        // quantity.
        updatePrice()
        // The points check comes first: with 500 points and a total of 800 the VIP dialog opens
        // even if no variant or receipt is chosen yet.
        if (totalPrice > userIntegral) {
            VipDialogHelper.show(this, totalPrice)
            return
        }
        if (mSubGoods == null) {
            ToastUtil.show(getString(com.norbelia.total.R.string.select_sub_goods))
            return
        }
        if (mReceipt == null) {
            ToastUtil.show(getString(com.norbelia.total.R.string.select_receipt))
            return
        }
        val name = mGoods.name
        val subGoodName = mSubGoods!!.name
        val goodsAmountOrigin = totalPrice
        val count = quantity
        // The trade number is an MD5 of the current time, package name, names, amount and count,
        // so two orders made in different milliseconds get different values.
        val out_trade_no = Md5Utils.md5(
            System.currentTimeMillis().toString() + packageName + name + subGoodName +
                    goodsAmountOrigin + count
        )
        // This time-based string is what submitOrder receives as orderTime.
        val id = SerialUtils.format(
            System.currentTimeMillis().toString(),
            SerialUtils.Mode.ALL_TIME
        )
        // publicity_map holds image URLs separated by "|"; "a|b|c" gives three entries.
        val publicityMapArray = mGoods.publicity_map.split("\\|".toRegex()).toTypedArray()
        // An index below zero or past the end falls back to the first image, so index 5 with three
        // entries uses "a".
        val index = if (
            mSubGoods!!.publicity_map_index < 0 ||
            mSubGoods!!.publicity_map_index >= publicityMapArray.size

        ) {
            0
        } else {
            mSubGoods!!.publicity_map_index
        }
        val imageUrl = publicityMapArray[index]
        val goodsId = mGoods.id
        val receiptName = mReceipt!!.name
        val receiptPhone = mReceipt!!.phone
        val receiptPCD = mReceipt!!.province_city_district
        val receiptRemark = mReceipt!!.address
        showLoading()
        // The deduction reason reads like "<goods_exchange>-Tea-Large(x2)-(-300 <integral>)",
        // built from the goods name, variant name, count and total.
        val name1 = resources.getString(com.norbelia.total.R.string.goods_exchange) +
                "-" + name +
                "-" + subGoodName +
                "(x" + count + ")" +
                "-(-" + totalPrice + " " +
                resources.getString(com.norbelia.total.R.string.integral) + ")"
        val id1 = mSubGoods!!.id
        showLoading()
        // The integral is deducted first; the order is committed only after that succeeds.
        integralViewModel.integralReduce(
            userIntegral = goodsAmountOrigin,
            reason = name1,
            onSuccess = {
                submitOrder(
                    name, subGoodName, 1, goodsAmountOrigin, goodsAmountOrigin, count,
                    out_trade_no, id, imageUrl, goodsId, receiptName, receiptPhone, receiptPCD,
                    receiptRemark, id1
                )
            },
            onError = { error ->
                onIntegralError(error)
            }
        )
    }

    /**
     * The loading view is closed and no order is submitted.
     */
    private fun onIntegralError(error: String) {
        dismissLoading()
        ToastUtil.show(error)
    }

    private fun onOrderLoginSuccess(info: AGV2UserInfo) {
        // The order is placed with the state held before login, and only then does loadGoodsData
        // run the setup again.
        placeOrder()
        loadGoodsData()
    }

    private fun onOrderLoginFailure(status: LoginFailedStatus) {
        ToastUtil.show(com.norbelia.total.R.string.login_failed)
    }

    private fun onAddConsigneeLoginSuccess(info: AGV2UserInfo) {
        // The setup runs again with the logged-in session before the add-consignee screen opens
        // for a result.
        loadGoodsData()
        startActivityForResult(
            Intent(this, AddConsigneeActivity::class.java),
            requestCode
        )
    }

    private fun onAddConsigneeLoginFailure(status: LoginFailedStatus) {
        ToastUtil.show(com.norbelia.total.R.string.login_failed)
    }

    /**
     * These setters replace state directly and do not refresh any view or the button colours.
     */
    fun setBinding(binding: ActGoodsDetailAgBinding) {
        this.binding = binding
    }

    fun setSubGoodsTabAdapter(subGoodsTabAdapter: SubGoodsTabAdapter) {
        this.subGoodsTabAdapter = subGoodsTabAdapter
    }

    fun setGoodsDetailAdapter(goodsDetailAdapter: GoodsDetailAdapter) {
        this.goodsDetailAdapter = goodsDetailAdapter
    }

    fun setGoodsList(goodsList: MutableList<SubGoods>) {
        this.goodsList = goodsList
    }

    fun setGoods(mGoods: Goods) {
        this.mGoods = mGoods
    }

    fun setReceipt(mReceipt: Receipt) {
        this.mReceipt = mReceipt
    }

    fun setSubGoods(mSubGoods: SubGoods) {
        this.mSubGoods = mSubGoods
    }
}
