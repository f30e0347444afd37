package com.norbelia.total.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.interfacee.net.MarketApi
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import toast.ToastUtil

/**
 * The developer's other apps, one page at a time: each loaded page (empty past the last one) is
 * posted to [listData].
 */
@HiltViewModel
class AGAppMarketViewModel @Inject constructor(
    private val api: MarketApi,
) : BaseNetViewModel() {
    private val _listData = MutableLiveData<List<AdminParams>>()
    val listData: LiveData<List<AdminParams>> = _listData

    /** The number of the latest load: an answer to an earlier one (an older search) is dropped. */
    private var latest = 0

    /** A failed load posts an empty page, so the list stops its refresh or load-more spinner. */
    fun getDevelopOtherApps(activity: Activity, keyword: String, page: Int) {
        val load = ++latest
        launchNetRequest(
            requestBlock = { api.developOtherApps(keyword, page) },
            successBlock = { if (load == latest) _listData.value = it.data.list },
            errBlock = { _, msg ->
                ToastUtil.show(msg)
                if (load == latest) _listData.value = emptyList()
            },
        )
    }
}
