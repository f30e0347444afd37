package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.Currency
import com.norbelia.total.bean.NetResponse
import retrofit2.http.GET

interface AGCurrencyApi {
    /** The currencies prices can be shown in. */
    @GET("/api/v2/currency/list")
    suspend fun currencyList(): NetResponse<List<Currency>>
}
