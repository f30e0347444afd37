package com.norbelia.total.utils

import com.google.gson.Gson

object GsonUtils {

    private val instance by lazy { Gson() }

    fun getGson(): Gson = instance
}
