package com.norbelia.total.bean

/**
 * The shipped country list as Gson reads it: `{"list": [...]}`.
 */
data class ListMobileCountry(
    val list: ArrayList<MobileCountry> = arrayListOf(),
)
