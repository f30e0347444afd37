package com.norbelia.total.utils

/**
 * The user's points total as last read from the server, kept through JsonCache.
 */
object IntegralStore {
    private const val KEY_INTEGRAL = "ag_integral_total"

    fun saveIntegral(total: Long) {
        JsonCache.putObject(KEY_INTEGRAL, total)
    }

    fun getIntegral(): Long = JsonCache.getObject(KEY_INTEGRAL, Long::class.javaObjectType) ?: 0L
}
