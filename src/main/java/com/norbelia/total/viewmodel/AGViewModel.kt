package com.norbelia.total.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import app.core.AppContext
import app.share.DetailLinkProvider
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.interfacee.net.AGApi
import com.norbelia.total.utils.NetParamsStore
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The app's own parameters for the about pages, and the link of its store page.
 */
@HiltViewModel
class AGViewModel @Inject constructor(
    private val api: AGApi,
) : BaseNetViewModel() {
    private val _appData = mutableStateOf<AdminParams?>(null)

    /** Null until loaded; the cached parameters are shown while the server answers. */
    val appData: State<AdminParams?> = _appData

    /**
     * Shows the cached parameters at once, then the server's (which are cached too). When the
     * server cannot be reached the page still opens, with the cached or the bare local data.
     */
    fun loadData() {
        NetParamsStore.getNetParams()?.let { _appData.value = it }
        launchNetRequest(
            requestBlock = { api.netWorkParams() },
            successBlock = {
                NetParamsStore.saveNetParams(it.data)
                _appData.value = it.data
            },
            errBlock = { _, _ ->
                if (_appData.value == null) {
                    _appData.value = AdminParams(package_name = AppContext.mContext.packageName)
                }
            },
        )
    }

    /** The app's page on the developer's web market. */
    fun getMarketUrl(callback: (String) -> Unit) {
        callback(DetailLinkProvider.getDetailUrl())
    }
}
