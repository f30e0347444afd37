package com.norbelia.total.bean

/**
 * The unlock paths offered by the VIP tips dialog, one tab each.
 */
enum class VipType {
    INTEGRAL,
    VIP,
    FreeGetOneDay,
}
