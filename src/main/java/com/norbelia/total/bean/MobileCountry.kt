package com.norbelia.total.bean

/**
 * One entry of the shipped country list (assets/local_country_00.json).
 */
data class MobileCountry(
    val code: Int = 0,
    val name: String = "",
    val en: String = "",
    val locale: String = "",
)
