/*
 * Adds every header from ShareHeaders.getHeaders() to each outgoing OkHttp request, then passes
 * the rebuilt request down the chain.
 */
package com.norbelia.total.net.di

import app.share.ShareHeaders
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AGApiHeadInterceptor : Interceptor {
    private val TAG = "NetApiHeadInterceptor"
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain
            .request()
        val newBuilder = request.newBuilder()
        val headers = ShareHeaders.getHeaders()
        for (entry in headers.entries) {
            // addHeader appends, so a name already on the request ends up with both values.
            newBuilder.addHeader(entry.key, entry.value)
        }
        return chain.proceed(newBuilder.build())
    }
}
