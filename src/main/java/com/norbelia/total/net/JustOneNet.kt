/*
 * Fetches startup data from the backend and saves it locally: network parameters, user info and
 * the integral total, plus a one-time integral merge and a background log upload. Each fetch
 * passes a request lambda and a success lambda to HttpRequestUtils.request, and only the success
 * lambda writes to a store.
 */
package com.norbelia.total.net

import android.content.Context
import app.core.AppInitializer
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.utils.HttpRequestUtils
import com.norbelia.total.utils.IntegralStore
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.NetParamsStore
import com.norbelia.total.utils.UserSession
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object JustOneNet {
    private const val TAG = "JustOneNet"

    fun initAll() {
        initNetWorkParams()
        initUserInfo()
        mergeIntegralInfo()
    }

    fun logV2(hm: HashMap<String, Any>) {
        BaseApi.logApi.run {
            // Launch coroutine to call log function
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    log(hm)
                    LogUtils.verbose(TAG, "Crash log sent successfully")
                } catch (e: Exception) {
                    LogUtils.error(TAG, "Error sending crash log", e)
                }
            }
        }
    }

    fun initUserInfo(onSuccess: () -> Unit = {}) {
        // Without privacy agreement or a login, nothing is requested and onSuccess is never
        // called; otherwise it runs after the info is saved.
        if (!AppInitializer.isPrivacyAgreed()) return

        BaseApi.userApi.run {
            if (UserSession.isLoggedIn.not()) return

            HttpRequestUtils.request({ userInfo() }, {
                UserSession.saveUserInfo(it.data)
                onSuccess()
            })
        }
    }

    /**
     * Unlike the other fetches, this one has no privacy or login check.
     */
    fun initNetWorkParams() {
        BaseApi.agApi.run {
            HttpRequestUtils.request({ netWorkParams() }, {
                NetParamsStore.saveNetParams(it.data)
            })
        }
    }

    fun mergeIntegralInfo() {
        if (!AppInitializer.isPrivacyAgreed()) return

        if (!UserSession.isLoggedIn) return

        BaseApi.integralApi.run {

            // The flag is set only on success, so the merge is retried on each call until one
            // request succeeds, then skipped.
            if (MMKV.defaultMMKV().decodeBool("v2MergeIntegral2", false)) return

            HttpRequestUtils.request({ merge2V2() }, {
                MMKV.defaultMMKV().encode("v2MergeIntegral2", true)
            })
        }
    }

    fun initIntegralInfo(context: Context) {
        if (!AppInitializer.isPrivacyAgreed()) return

        BaseApi.integralApi.run {
            HttpRequestUtils.request({ integralRank() }, {
                IntegralStore.saveIntegral(it.data.total_fraction)
            })
        }
    }

}
