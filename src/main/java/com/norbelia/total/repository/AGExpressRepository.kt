package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGExpressApi
import javax.inject.Inject

/** Parcel tracking calls for the view models. */
class AGExpressRepository @Inject constructor(
    private val api: AGExpressApi
) {
    suspend fun getExpress(com: String, nu: String) = api.getExpress(com, nu)
}
