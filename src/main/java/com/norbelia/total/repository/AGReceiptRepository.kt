package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGReceiptApi
import javax.inject.Inject

/** Delivery address calls for the view models; each one is the service call as is. */
class AGReceiptRepository @Inject constructor(
    private val api: AGReceiptApi
) {
    suspend fun receiptGetDefault() = api.receiptGetDefault()
    suspend fun receiptList() = api.receiptList()
    suspend fun receiptSave(receipt: Map<String, Any>) = api.receiptSave(receipt)
    suspend fun receiptSetDefault(id: Long) = api.receiptSetDefault(mapOf("id" to id))
    suspend fun receiptDelete(id: Long) = api.receiptDelete(mapOf("id" to id))
    suspend fun commitOrderReceipt(
        goodsOrderId: Long,
        name: String,
        phone: String,
        provinceCityDistrict: String,
        address: String,
    ) = api.commitOrderReceipt(
        mapOf(
            "goods_order_id" to goodsOrderId,
            "name" to name,
            "phone" to phone,
            "province_city_district" to provinceCityDistrict,
            "address" to address,
        )
    )
}
