package com.norbelia.total.bean

/** One page of a list: [has_more] is 0 on the last page. */
class NetListData<T>(
    val list: List<T> = emptyList(),
    val has_more: Int = 0,
)
