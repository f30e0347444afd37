package com.norbelia.total.net.retrofit.constant

import app.core.AppContext
import app.core.R

/**
 * Where the app's backend answers. [ANGUO_BASE_URL] is a setting, never an address in code:
 * the system property `anguo.base.url` when it is set (the tests and the start command start
 * `backend.BackendServer` and set it to the port it bound), else the single line of
 * res/raw/server_url (this machine and the port the stand-in listens on when run alone).
 * No trailing "/": callers append paths that start with "/".
 */
object ServerUrlConfig {
    const val BASE_URL_PROPERTY = "anguo.base.url"

    private val rawBaseUrl: String by lazy {
        AppContext.mContext.resources.openRawResource(R.raw.server_url)
            .bufferedReader().use { it.readText() }
    }

    val ANGUO_BASE_URL: String
        get() = (System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: rawBaseUrl)
            .trim().trimEnd('/')
}
