package com.norbelia.total.net.di

import com.norbelia.total.interfacee.net.AGApi
import com.norbelia.total.interfacee.net.AGBottomApi
import com.norbelia.total.interfacee.net.AGContactApi
import com.norbelia.total.interfacee.net.AGCurrencyApi
import com.norbelia.total.interfacee.net.AGDomainApi
import com.norbelia.total.interfacee.net.AGExpressApi
import com.norbelia.total.interfacee.net.AGFeedBackApi
import com.norbelia.total.interfacee.net.AGFileApi
import com.norbelia.total.interfacee.net.AGGoodsApi
import com.norbelia.total.interfacee.net.AGIntegralApi
import com.norbelia.total.interfacee.net.AGLogApi
import com.norbelia.total.interfacee.net.AGReceiptApi
import com.norbelia.total.interfacee.net.AGUserApi
import com.norbelia.total.interfacee.net.AGVipApi
import com.norbelia.total.interfacee.net.AGWechatApi
import com.norbelia.total.interfacee.net.AGWithdrawApi
import com.norbelia.total.interfacee.net.AccountAndSafeApi
import com.norbelia.total.interfacee.net.MarketApi
import com.norbelia.total.utils.LogUtils
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Retrofit


@InstallIn(SingletonComponent::class)
@Module
object NetModule {

    /**
     * In this module, only provideAGFileApi logs under this tag.
     */
    private const val TAG = "NetModule"

    /**
     * 提供AGApi实例
     * @param retrofit Retrofit实例
     * @return AGApi实例
     */
    @Provides
    @Singleton
    fun provideAGApi(@Named("api") retrofit: Retrofit): AGApi = retrofit.create(AGApi::class.java)

    /**
     * 提供AGBottomApi实例
     * @param retrofit Retrofit实例
     * @return AGBottomApi实例
     */
    @Provides
    @Singleton
    fun provideAGBottomApi(@Named("api") retrofit: Retrofit): AGBottomApi = retrofit.create(AGBottomApi::class.java)

    /**
     * 提供AGContactApi实例
     * @param retrofit Retrofit实例
     * @return AGContactApi实例
     */
    @Provides
    @Singleton
    fun provideAGContactApi(@Named("api") retrofit: Retrofit): AGContactApi = retrofit.create(AGContactApi::class.java)

    /**
     * 提供AGCurrencyApi实例
     * @param retrofit Retrofit实例
     * @return AGCurrencyApi实例
     */
    @Provides
    @Singleton
    fun provideAGCurrencyApi(@Named("api") retrofit: Retrofit): AGCurrencyApi = retrofit.create(AGCurrencyApi::class.java)

    /**
     * 提供AGDomainApi实例
     * @param retrofit Retrofit实例
     * @return AGDomainApi实例
     */
    @Provides
    @Singleton
    fun  provideAGDomainApi(@Named("api") retrofit: Retrofit): AGDomainApi = retrofit.create(AGDomainApi::class.java)

    /**
     * 提供AGExpressApi实例
     * @param retrofit Retrofit实例
     * @return AGExpressApi实例
     */
    @Provides
    @Singleton
    fun provideAGExpressApi(@Named("api") retrofit: Retrofit): AGExpressApi = retrofit.create(AGExpressApi::class.java)

    /**
     * 提供AGFeedBackApi实例
     * @param retrofit Retrofit实例
     * @return AGFeedBackApi实例
     */
    @Provides
    @Singleton
    fun provideAGFeedBackApi(@Named("api") retrofit: Retrofit): AGFeedBackApi = retrofit.create(AGFeedBackApi::class.java)

    /**
     * 提供AGFileApi实例
     * @param retrofit Retrofit实例
     * @return AGFileApi实例
     */
    @Provides
    @Singleton
    fun provideAGFileApi(@Named("api") retrofit: Retrofit): AGFileApi {
        // Runs once per application, when the singleton is first requested, because the binding is
        // @Singleton.
        LogUtils.verbose(TAG, "创建AGFileApi服务，使用动态域名配置")
        // Uses the same "api" Retrofit and dynamic-domain setup as the other services here.
        return retrofit.create(AGFileApi::class.java)
    }

    /**
     * 提供AGGoodsApi实例
     * @param retrofit Retrofit实例
     * @return AGGoodsApi实例
     */
    @Provides
    @Singleton
    fun provideAGGoodsApi(@Named("api") retrofit: Retrofit): AGGoodsApi = retrofit.create(AGGoodsApi::class.java)

    /**
     * 提供AGIntegralApi实例
     * @param retrofit Retrofit实例
     * @return AGIntegralApi实例
     */
    @Provides
    @Singleton
    fun provideAGIntegralApi(@Named("api") retrofit: Retrofit): AGIntegralApi = retrofit.create(AGIntegralApi::class.java)

    /**
     * 提供AGLogApi实例
     * 使用给定的retrofit
     * @param retrofit Retrofit实例
     * @return AGLogApi实例
     */
    @Provides
    @Singleton
    fun provideAGLogApi(@Named("api") retrofit: Retrofit): AGLogApi = retrofit.create(AGLogApi::class.java)

    /**
     * 提供AGReceiptApi实例
     * @param retrofit Retrofit实例
     * @return AGReceiptApi实例
     */
    @Provides
    @Singleton
    fun provideAGReceiptApi(@Named("api") retrofit: Retrofit): AGReceiptApi = retrofit.create(AGReceiptApi::class.java)

    /**
     * 提供AGUserApi实例
     * @param retrofit Retrofit实例
     * @return AGUserApi实例
     */
    @Provides
    @Singleton
    fun provideAGUserApi(@Named("api") retrofit: Retrofit): AGUserApi = retrofit.create(AGUserApi::class.java)

    /**
     * 提供AGVipApi实例
     * @param retrofit Retrofit实例
     * @return AGVipApi实例
     */
    @Provides
    @Singleton
    fun provideAGVipApi(@Named("api") retrofit: Retrofit): AGVipApi = retrofit.create(AGVipApi::class.java)

    /**
     * 提供AGWechatApi实例
     * @param retrofit Retrofit实例
     * @return AGWechatApi实例
     */
    @Provides
    @Singleton
    fun provideAGWechatApi(@Named("api") retrofit: Retrofit): AGWechatApi = retrofit.create(AGWechatApi::class.java)

    /**
     * 提供AGWithdrawApi实例
     * @param retrofit Retrofit实例
     * @return AGWithdrawApi实例
     */
    @Provides
    @Singleton
    fun provideAGWithdrawApi(@Named("api") retrofit: Retrofit): AGWithdrawApi = retrofit.create(AGWithdrawApi::class.java)

    /**
     * 提供AccountAndSafeApi实例
     * @param retrofit Retrofit实例
     * @return AccountAndSafeApi实例
     */
    @Provides
    @Singleton
    fun provideAccountAndSafeApi(@Named("api") retrofit: Retrofit): AccountAndSafeApi = retrofit.create(
        AccountAndSafeApi::class.java)

    /**
     * 提供MarketApi实例
     * @param retrofit Retrofit实例
     * @return MarketApi实例
     */
    @Provides
    @Singleton
    fun provideMarketApi(@Named("api") retrofit: Retrofit): MarketApi = retrofit.create(
        MarketApi::class.java)

}
