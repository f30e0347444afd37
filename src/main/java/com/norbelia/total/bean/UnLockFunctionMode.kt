package com.norbelia.total.bean

/**
 * How a gated feature may be unlocked: All lets VIP status, points or the one-day VIP unlock it;
 * OnlyIntegral asks for points even from a VIP.
 */
enum class UnLockFunctionMode {
    All,
    OnlyIntegral,
}
