package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.Receipt
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AGReceiptApi {
    /** The user's default address; data is null when there is none. */
    @GET("/api/v2/receipt/default")
    suspend fun receiptGetDefault(): NetResponse<Receipt?>

    /** All the user's addresses, the default first. */
    @GET("/api/v2/receipt/list")
    suspend fun receiptList(): NetResponse<List<Receipt>>

    /** Adds (id 0) or changes an address: body {"id", "name", "phone", "province_city_district", "address", "check"}. */
    @POST("/api/v2/receipt/save")
    suspend fun receiptSave(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Receipt>

    /** Makes an address the default: body {"id"}. */
    @POST("/api/v2/receipt/set_default")
    suspend fun receiptSetDefault(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Receipt>

    /** Deletes an address: body {"id"}. */
    @POST("/api/v2/receipt/delete")
    suspend fun receiptDelete(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Any>

    /** Changes the address of an unshipped order: body {"goods_order_id", "name", "phone", "province_city_district", "address"}. */
    @POST("/api/v2/receipt/order")
    suspend fun commitOrderReceipt(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<GoodsOrder>

}
