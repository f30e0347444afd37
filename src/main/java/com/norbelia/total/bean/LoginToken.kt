package com.norbelia.total.bean

/**
 * Answer of the login and bind calls. [token] is the session token; a third-party login whose
 * account is not bound to a phone yet answers [need_bind] with the account in [third_party] and no
 * token.
 */
data class LoginToken(
    val token: String = "",
    val need_bind: Boolean = false,
    val third_party: ThirdParty? = null,
)
