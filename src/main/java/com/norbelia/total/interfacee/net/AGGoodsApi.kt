package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.GoodsList
import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.bean.NetPaginationResponse
import com.norbelia.total.bean.NetResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AGGoodsApi {
    /** One page of the goods on sale, newest first. */
    @GET("/api/v2/goods/list")
    suspend fun goodsList(@Query("page") page: Int): NetPaginationResponse<Goods>

    /** Goods suggested to the user: in stock and within the user's points, newest first. */
    @GET("/api/v2/goods/suggest")
    suspend fun goodsSuggest(): NetResponse<List<Goods>>

    /** A goods with its variants. */
    @GET("/api/v2/goods/detail")
    suspend fun goodsDetail(@Query("id") id: Long): NetResponse<GoodsList>

    /** Places an order (the points were taken before): takes the variant's stock. */
    @POST("/api/v2/goods/order/commit")
    suspend fun commitOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): NetResponse<GoodsOrder>

    /** One page of the user's orders: body {"search": {"query_status"}, "page", "device_unique_id"}. */
    @POST("/api/v2/goods/order/list")
    suspend fun orderList(@Body body: Map<String, @JvmSuppressWildcards Any>): NetPaginationResponse<GoodsOrder>

    /** Confirms the receipt of a shipped order: body {"id"}; the order becomes completed. */
    @POST("/api/v2/goods/order/confirm")
    suspend fun confirmOrder(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<GoodsOrder>

}
