package com.norbelia.total.bean

/** The logged-in user as the server describes it; also posted on EventBus after a refresh. */
data class AGV2UserInfo(
    val user_id: String = "",
    val phone_number: String? = null,
    val avatar: String? = null,
    val nickname: String? = null,
    val email: String? = null,
    val has_password: Boolean = false,
    val isVip: Boolean = false,
    val isPermanentVIP: Boolean = false,
)
