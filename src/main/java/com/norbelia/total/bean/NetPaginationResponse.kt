package com.norbelia.total.bean

/** A response whose [NetResponse.data] is one page of a list. */
typealias NetPaginationResponse<T> = NetResponse<NetListData<T>>
