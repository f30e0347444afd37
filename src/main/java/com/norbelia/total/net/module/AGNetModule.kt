/*
 * Builds the Retrofit named "api" on one shared OkHttpClient with the ANGUO_BASE_URL base URL, and
 * offers a helper that creates API interfaces without injection. provideBaseUrlApi feeds
 * provideDefaultRetrofit, which hands off to createRetrofit.
 */
package com.norbelia.total.net.module

import com.norbelia.total.net.AGOkHttpUtils
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.utils.LogUtils
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InstallIn(SingletonComponent::class)
@Module
object AGNetModule {

    const val TAG = "AppModule"

    /**
     * Built on first use and reused by every Retrofit made here, so whatever AGOkHttpUtils
     * configures applies to all of them.
     */
    val client: OkHttpClient by lazy { AGOkHttpUtils.getOkHttpClient() }

    @Provides
    @Named("baseUrlApi")
    @Singleton
    fun provideBaseUrlApi(): String = ServerUrlConfig.ANGUO_BASE_URL

    /**
     * 提供一个默认的 Retrofit 构建实例以便于构建 API 接口实例
     */
    @Provides
    @Singleton
    @Named("api")
    fun provideDefaultRetrofit(@Named("baseUrlApi") baseUrl: String): Retrofit {
        LogUtils.verbose(TAG, "创建Retrofit实例，基础URL: $baseUrl")
        return createRetrofit(baseUrl)
    }

    @Singleton
    fun createRetrofit(@Named("baseUrlApi") baseUrl: String): Retrofit {
        LogUtils.verbose(TAG, "构建Retrofit，基础URL: $baseUrl")
        // The Gson converter turns JSON bodies into the return types declared on the API
        // interfaces.
        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * 提供默认server request API 服务
     */
    inline fun <reified T> provideDefaultApiService(
        @Named("baseUrlApi")
        baseUrl: String = ServerUrlConfig.ANGUO_BASE_URL
    ): T {
        LogUtils.verbose(TAG, "创建API服务: ${T::class.java.simpleName}, 使用基础URL: $baseUrl")
        // Calling provideDefaultRetrofit directly builds a new Retrofit on each call, and T must
        // be an interface for create to succeed.
        return provideDefaultRetrofit(baseUrl).create(T::class.java)
    }

}
