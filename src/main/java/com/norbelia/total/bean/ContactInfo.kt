package com.norbelia.total.bean

/**
 * How the app's developer can be reached; an empty field is not offered.
 */
data class ContactInfo(
    val qq: String = "",
    val wechat: String = "",
    val email: String = "",
    val phone: String = "",
    val work_time: String = "",
)
