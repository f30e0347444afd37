package com.norbelia.total.bean

/**
 * The envelope of every server answer: [code] 20000 is success, 40000 a failure whose [message]
 * is shown, 7000x the session codes that TokenInterceptor watches. [data] is absent on failures.
 * The defaults give Gson a no-argument constructor, so a missing field keeps its default.
 */
@Suppress("UNCHECKED_CAST")
open class NetResponse<T>(
    val code: Int = 0,
    val message: String = "",
    val data: T = null as T,
)
