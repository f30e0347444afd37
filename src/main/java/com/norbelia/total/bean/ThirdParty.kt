package com.norbelia.total.bean

/**
 * A third-party account (WeChat, QQ) that the server knows but that is not bound to a phone yet.
 * The bind sheet sends it back with the phone and its SMS code.
 */
data class ThirdParty(
    val type: String = "",
    val open_id: String = "",
    val nickname: String = "",
    val avatar: String = "",
)
