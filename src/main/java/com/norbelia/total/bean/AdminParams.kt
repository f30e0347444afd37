package com.norbelia.total.bean

/**
 * The app parameters the server keeps per package (also one entry of the app market list).
 */
data class AdminParams(
    val package_name: String = "",
    val version_name: String = "",
    /** The app's name, as the other-apps list shows it. */
    val app_name: String = "",
    val app_desc: String? = null,
    val vip_membership_privileges: String? = null,
    val permanent_price: Double? = null,
    val supportWechatLogin: Boolean? = null,
)
