package com.norbelia.total.bean

/** A response whose [NetResponse.data] is one object: the same envelope. */
typealias NetDataResponse<T> = NetResponse<T>
