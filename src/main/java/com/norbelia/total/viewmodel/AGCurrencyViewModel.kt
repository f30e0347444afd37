/*
 * Holds the server's currency list and the chosen code as Compose state for a picker screen.
 * getData fills the list, and select changes only the in-memory choice. Only save writes the
 * choice to MMKV under KEY_CURRENCY, so an unsaved choice is lost when the view model goes away.
 */
package com.norbelia.total.viewmodel

import android.app.Activity
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.Currency
import com.norbelia.total.interfacee.net.AGCurrencyApi
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import com.tencent.mmkv.MMKV
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import toast.ToastUtil

/**
 * The currencies offered by the server and the one chosen (MMKV "currency", yuan until one is
 * saved).
 */
@HiltViewModel
class AGCurrencyViewModel @Inject constructor(
    private val api: AGCurrencyApi,
) : BaseNetViewModel() {
    val currencies = mutableStateListOf<Currency>()
    /**
     * Read once at construction: a saved code wins, otherwise CNY.
     */
    val selected = mutableStateOf(MMKV.defaultMMKV().decodeString(KEY_CURRENCY) ?: "CNY")

    /** Loads the list, with the activity's loading dialog while it runs. */
    fun getData(activity: Activity) {
        (activity as? AGBaseActivity)?.showLoading()
        // Both outcomes dismiss the loading dialog. A caller that is not an AGBaseActivity gets no
        // dialog at all. On success, the list is replaced rather than appended to, so repeated
        // loads leave no duplicates.
        launchNetRequest(
            requestBlock = { api.currencyList() },
            successBlock = {
                (activity as? AGBaseActivity)?.dismissLoading()
                currencies.clear()
                currencies.addAll(it.data)
            },
            errBlock = { _, msg ->
                (activity as? AGBaseActivity)?.dismissLoading()
                ToastUtil.show(msg)
            },
        )
    }

    fun select(code: String) {
        selected.value = code
    }

    fun save() {
        MMKV.defaultMMKV().encode(KEY_CURRENCY, selected.value)
    }

    companion object {
        const val KEY_CURRENCY = "currency"
    }
}
