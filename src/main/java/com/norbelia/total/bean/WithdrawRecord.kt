package com.norbelia.total.bean

/**
 * One withdrawal: [integral] points turned into [amount] yuan, paid to [account]; [status] is a
 * WithdrawStatus name.
 */
data class WithdrawRecord(
    val id: Long = 0,
    val integral: Long = 0,
    val amount: String = "",
    val account: String = "",
    val real_name: String = "",
    val status: String = "",
    val created_time: String = "",
)
