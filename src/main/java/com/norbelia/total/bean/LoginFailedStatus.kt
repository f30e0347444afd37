package com.norbelia.total.bean

/**
 * Why a login flow ended without a logged-in user.
 */
enum class LoginFailedStatus {
    /** The login screen was closed before a login succeeded. */
    CANCELLED,

    /** The server or the user info request failed. */
    FAILED,
}
