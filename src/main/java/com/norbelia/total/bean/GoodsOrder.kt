package com.norbelia.total.bean

import java.io.Serializable

/**
 * An order of the points shop. [status]: 1 unshipped, 2 shipped, 3 completed. The receipt_*
 * fields are the delivery address; the courier and tracking fields are set once it is shipped.
 */
data class GoodsOrder(
    val id: Long = 0,
    val goods_id: Long = 0,
    var status: Int = 1,
    val name: String = "",
    val sub_name: String = "",
    val deal_integral: Long = 0,
    val count: Int = 0,
    val goods_icon_key: String = "",
    val out_trade_no: String = "",
    val receipt_name: String = "",
    val receipt_phone: String = "",
    val receipt_area: String = "",
    val receipt_address: String = "",
    val courier_company: String = "",
    val courier_company_code: String = "",
    val tracking_number: String = "",
    val created_time: String = "",
    val transaction_time: String = "",
    val develivery_time: String = "",
) : Serializable
