package com.norbelia.total.bean

/**
 * A VIP order as the server creates it. [courseSkuCode] is the signed Alipay order string; the
 * WeChat fields fill a PayReq; a non-empty [h5_url] sends WeChat payment through the browser.
 */
data class CourseSkuCodeDetail(
    val courseSkuCode: String = "",
    val h5_url: String = "",
    val mch_id: String = "",
    val prepay_id: String = "",
    val nonce_str: String = "",
    val timestamp: String = "",
    val package_value: String = "",
    val sign: String = "",
)
