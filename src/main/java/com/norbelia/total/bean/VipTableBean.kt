package com.norbelia.total.bean

/**
 * One tab of the VIP tips dialog: [title] and [frequency] are string resource ids, [desc] is the
 * text already formatted for this dialog.
 */
data class VipTableBean(
    val title: Int,
    val frequency: Int,
    val desc: String,
    val type: VipType,
)
