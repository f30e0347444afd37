package com.norbelia.total.viewmodel

import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.GoodsList
import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.repository.AGGoodsRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The points shop: goods, a goods' variants, placing and listing orders, confirming receipt.
 */
@HiltViewModel
class AGGoodsViewModel @Inject constructor(
    val mRepository: AGGoodsRepository
) : BaseNetViewModel() {

    /** One page of the goods on sale. */
    fun getGoodsList(page: Int, onSuccess: (List<Goods>) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.goodsList(page) },
            successBlock = { onSuccess(it.data.list) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** The goods suggested to the user (in stock, within the user's points). */
    fun getGoodsSuggest(onSuccess: (List<Goods>) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.goodsSuggest() },
            successBlock = { onSuccess(it.data) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** A goods with its variants; an unknown goods comes back with main.id 0. */
    fun queryGoodsDetail(id: Long, onSuccess: (GoodsList) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.goodsDetail(id) },
            successBlock = { onSuccess(it.data) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** Places an order whose points were already taken. */
    fun commitOrder(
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
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        val order = mapOf(
            "name" to name,
            "sub_goods_name" to subGoodsName,
            "status" to status,
            "goods_amount_origin" to goodsAmountOrigin,
            "amount_actual" to amountActual,
            "amount" to amount,
            "out_trade_no" to outTradeNo,
            "order_time" to orderTime,
            "image_url" to imageUrl,
            "goods_id" to goodsId,
            "receipt_name" to receiptName,
            "receipt_phone" to receiptPhone,
            "receipt_region" to receiptRegion,
            "receipt_address" to receiptAddress,
            "goods_sub_id" to goodsSubId,
        )
        launchNetRequest(
            requestBlock = { mRepository.commitOrder(order) },
            successBlock = { onSuccess() },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** One page of the user's orders; [pars] holds the search, the page and the device id. */
    fun getAllOrder(
        pars: MutableMap<String, Any>,
        onSuccess: (List<GoodsOrder>) -> Unit,
        onError: (String) -> Unit,
    ) {
        launchNetRequest(
            requestBlock = { mRepository.orderList(pars) },
            successBlock = { onSuccess(it.data.list) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** Confirms the receipt of a shipped order. */
    fun confirmOrder(id: Long, onSuccess: () -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.confirmOrder(id) },
            successBlock = { onSuccess() },
            errBlock = { _, msg -> onError(msg) },
        )
    }
}
