package com.norbelia.total.bean

/**
 * Token of a successful one-key (U-Verify) login.
 *
 * @param token the token that the server exchanges for the phone number
 * @param carrierType the carrier that issued it
 * @param raw the SDK's whole answer
 */
data class LoginResult(
    val token: String,
    val carrierType: String,
    val raw: String,
)
