/*
 * Holds four service instances, each created by AGNetModule only on first access, so the Retrofit
 * setup runs only when a caller first needs it.
 */
package com.norbelia.total.net.api

import com.norbelia.total.interfacee.net.AGApi
import com.norbelia.total.interfacee.net.AGIntegralApi
import com.norbelia.total.interfacee.net.AGLogApi
import com.norbelia.total.interfacee.net.AGUserApi
import com.norbelia.total.net.module.AGNetModule

/**
 * The services for callers outside Hilt (JustOneNet), built on first use against
 * ServerUrlConfig.ANGUO_BASE_URL.
 */
object BaseApi {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads share one instance.
     */
    val logApi: AGLogApi by lazy { AGNetModule.provideDefaultApiService<AGLogApi>() }
    val userApi: AGUserApi by lazy { AGNetModule.provideDefaultApiService<AGUserApi>() }
    val agApi: AGApi by lazy { AGNetModule.provideDefaultApiService<AGApi>() }
    val integralApi: AGIntegralApi by lazy { AGNetModule.provideDefaultApiService<AGIntegralApi>() }
}
