/*
 * Loads a paged list of IntegralHistory entries, but only after LoginHelper reports a successful
 * login. On success the list and refresh layout are set up, and that setup starts the first load.
 * Pull-to-refresh and load-more both go through loadHistory, which asks the view model for the
 * current page. The result handlers add rows to the list, move the page forward, update the
 * adapter and close the refresh or load-more state. The activity keeps two pieces of state, page
 * and historyItems.
 */
package com.norbelia.total.activity.integral

import app.adapter.IntegralHistoryAdapter
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.IntegralHistory
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.viewmodel.AGIntegralViewModel
import com.norbelia.total.databinding.ActivityIntegralDetailBinding
import app.core.StringRes
import toast.ToastUtil

class IntegralDetailActivity : IntegralDetailActivityBase() {
    private val viewModel: AGIntegralViewModel by viewModels()

    private lateinit var binding: ActivityIntegralDetailBinding
    lateinit var adapter: IntegralHistoryAdapter

    /**
     * Next page to request; set back to 1 on reset and raised only after a non-empty response, so
     * an empty or failed load asks for the same page again.
     */
    private var page = 1
    /**
     * Holds the rows from all pages loaded so far; this same list is handed to the adapter after
     * every response.
     */
    private val historyItems = ArrayList<IntegralHistory>()
    /**
     * Built when the activity is constructed, so it already points at this activity's handlers
     * when onCreate starts the login.
     */
    private val loginCallback = LoginHelper.createLoginCallback(
        this,
        ::onLoginSuccess,
        ::onLoginFailure
    )
    /**
     * Only valid once onCreate has assigned binding; called earlier, the lateinit access throws.
     */
    override fun getEdgeToEdgeFlexView(): View? {
        return binding.contentLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityIntegralDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolBar = binding.includeToolbar.agToolbar
        ToolbarUtils.setupToolbar(
            this,
            StringRes.integral_detail_title,
            toolBar
        )

        // No views are set up until login succeeds; on failure the activity shows a message and
        // finishes.
        LoginHelper.login(
            this,
            loginCallback::onSuccess,
            loginCallback::onFailure
        )
    }

    /**
     * Must run before any load, because the result handlers use adapter and setupRefresh starts
     * the first load.
     */
    private fun initViews() {
        adapter = IntegralHistoryAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        setupItemClick()
        setupRefresh()
    }

    private fun setupItemClick() {
        adapter.setOnHistoryClickListener(object : IntegralHistoryAdapter.OnHistoryClickListener {
            override fun onItemClick(position: Int, item: IntegralHistory) {
            }
        })
    }

    private fun setupRefresh() {
        binding.refreshLayout.resetNoMoreData()
        binding.refreshLayout.setEnableLoadMore(true)

        binding.refreshLayout.setOnLoadMoreListener { onLoadMore() }
        binding.refreshLayout.setOnRefreshListener { onRefresh() }

        // 初始加载
        loadHistory(reset = true, refreshing = true)
    }

    private fun onLoadMore() {
        loadHistory(reset = false, refreshing = false)
    }

    private fun onRefresh() {
        loadHistory(reset = true, refreshing = true)
    }

    /**
     * Example: a reset sets page to 1 and clears the list; if that page returns 20 rows, page
     * becomes 2, and the next load-more asks for page 2.
     */
    private fun loadHistory(reset: Boolean, refreshing: Boolean) {
        if (reset) {
            page = 1
            historyItems.clear()
        }

        showLoading()

        viewModel.getIntegralHistoryList(
            page = page,
            onSuccess = { data ->
                handleHistorySuccess(refreshing, data)
            },
            onError = { msg ->
                handleHistoryError(refreshing, msg)
            }
        )
    }

    private fun handleHistorySuccess(
        refreshing: Boolean,
        data: List<IntegralHistory>
    ) {
        dismissLoading()

        // An empty page ends the current refresh or load-more without adding any rows.
        if (data.isEmpty()) {
            if (refreshing) {
                binding.refreshLayout.finishRefresh(false)
            } else {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }

            // The empty view shows only when nothing has loaded at all; otherwise the user gets a
            // no-more-data toast.
            if (historyItems.isEmpty()) {
                binding.emptyView.show(
                    android.R.anim.slide_in_left,
                    OvershootInterpolator()
                )
            } else {
                ToastUtil.show(StringRes.no_more_data)
            }

            adapter.setHistoryList(historyItems)
            return
        }

        historyItems.addAll(data)
        page++

        adapter.setHistoryList(historyItems)

        binding.emptyView.setVisibility(View.GONE)

        if (refreshing) {
            binding.refreshLayout.finishRefresh()
        } else {
            binding.refreshLayout.finishLoadMore()
        }
    }

    private fun handleHistoryError(
        refreshing: Boolean,
        msg: String
    ) {
        dismissLoading()

        if (refreshing) {
            binding.refreshLayout.finishRefresh(false)
        } else {
            // A failed load-more is handled like an empty page, so load-more stays marked as
            // having no more data.
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }

        ToastUtil.show(msg)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun onLoginSuccess(userInfo: AGV2UserInfo) {
        initViews()
    }

    private fun onLoginFailure(status: LoginFailedStatus) {
        ToastUtil.show(StringRes.login_failed)
        finish()
    }
}
