package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGGoodsApi
import javax.inject.Inject

/** Shop calls for the view models; each one is the service call as is. */
class AGGoodsRepository @Inject constructor(
    private val api: AGGoodsApi
) {
    suspend fun goodsList(page: Int) = api.goodsList(page)
    suspend fun goodsSuggest() = api.goodsSuggest()
    suspend fun goodsDetail(id: Long) = api.goodsDetail(id)
    suspend fun commitOrder(order: Map<String, Any?>) = api.commitOrder(order)
    suspend fun orderList(pars: Map<String, Any>) = api.orderList(pars)
    suspend fun confirmOrder(id: Long) = api.confirmOrder(mapOf("id" to id))
}
