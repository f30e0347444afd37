/*
 * Shows a searchable, paged list of market apps that AGAppMarketViewModel loads and MarketAdapter
 * displays inside a refresh layout. The refresh and load-more callbacks call loadData, which
 * either resets the page counter and clears the list or keeps both, then requests the current page
 * for the current keyword. Changing, submitting or closing the search does the same with a reset.
 * Results reach the adapter only after the installed-apps permission is granted, because the
 * listData observer is registered inside that permission callback. onDataLoaded appends each
 * non-empty page, advances the counter and ends the refresh layout's loading state.
 */
package com.norbelia.total.activity

import adapter.MarketAdapter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.databinding.ActivityMarketOtherAppBinding
import com.norbelia.total.utils.AppUpdateHelper
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.PackageLauncher
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.view.round.RoundTextView
import com.norbelia.total.viewmodel.AGAppMarketViewModel
import com.hjq.permissions.XXPermissions
import app.core.AppInitializer
import app.core.DrawableRes
import app.core.StringRes
import permission.PermissionRationale
import toast.ToastUtil
import vipdialog.VipDialogHelper

class AGMarketActivity : MarketHiltActivity<ActivityMarketOtherAppBinding>(ActivityMarketOtherAppBinding::inflate) {

    private val tag = "MainActivity"
    private val requestCode = 1001

    lateinit var marketAdapter: MarketAdapter
    val viewModel: AGAppMarketViewModel by viewModels()

    /**
     * Next page to request: it is reset to 1 on refresh and raised only when a non-empty page
     * arrives, so after pages 1 and 2 have loaded it holds 3.
     */
    private var page = 1
    /**
     * Search text sent with every request; it is set back to an empty string when the search view
     * closes.
     */
    var keyword = ""

    override fun getEdgeToEdgeFlexView(): View = binding.contentLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        initView()
    }

    private fun setupToolbar() {
        ToolbarUtils.setup(this, binding.includeToolbar.agToolbar, includeBack = true)
    }

    private fun initView() {
        marketAdapter = MarketAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = marketAdapter
        binding.helpButton.setOnClickListener { onHelpClick(this, it) }

        setupAdapterListener()
        setupRefresh()
        // Runs after marketAdapter is assigned, because the result observer registered here writes
        // into that lateinit adapter.
        requestPermissions(this)
    }

    private fun setupAdapterListener() {
        marketAdapter.setOnItemClickListener(object : MarketAdapter.OnItemClickListener {
            // Acts only when the package is installed: a matching version name launches the app,
            // and a different one opens its market details.
            override fun onItemClick(position: Int, item: AdminParams, button: RoundTextView) {
                val packageName = item.package_name
                val versionName = item.version_name
                if (AppUpdateHelper.isPackageInstalled(this@AGMarketActivity, packageName)) {
                    val sysVersion = AppUpdateHelper.getVersionName(this@AGMarketActivity, packageName)
                    // Plain string equality, so "1.2" against "1.2.0" counts as a mismatch and
                    // opens the details page.
                    if (versionName == sysVersion) {
                        // 启动已安装的应用
                        PackageLauncher.launchApp(this@AGMarketActivity, packageName)
                        return
                    }
                    // 已安装但版本不一致时跳转到应用市场详情
                    IntentNavigator.openMarketDetails(this@AGMarketActivity, item.package_name)
                }
            }

            // Long press opens market details whatever the install state or version.
            override fun onItemLongClick(position: Int, item: AdminParams) {
                IntentNavigator.openMarketDetails(this@AGMarketActivity, item.package_name)
            }
        })
    }

    private fun setupRefresh() {
        binding.refreshLayout.autoRefresh()
        binding.refreshLayout.setEnableLoadMore(true)
        // Load-more keeps the current page, so it asks for the page after the last one that
        // returned data.
        binding.refreshLayout.setOnLoadMoreListener { loadData(false) }
        binding.refreshLayout.setOnRefreshListener { loadData(true) }
    }

    // isRefresh 为 true 时清空列表并从第一页重新加载
    private fun loadData(isRefresh: Boolean) {
        // Clearing before the request keeps rows from a previous keyword from mixing with the new
        // results.
        if (isRefresh) {
            page = 1
            marketAdapter.clear()
        }
        viewModel.getDevelopOtherApps(this, keyword, page)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val queryTextListener = object : SearchView.OnQueryTextListener {
            // Every keystroke starts a fresh page-1 load; returning false leaves the SearchView's
            // default handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                LogUtils.debug(tag, "onQueryTextChange: $newText")
                keyword = newText
                loadData(true)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                LogUtils.debug(tag, "onQueryTextSubmit: $query")
                keyword = query
                loadData(true)
                return false
            }
        }
        val hint = resources.getString(StringRes.search_hint)
        
        // Closing the search drops the filter and reloads from page 1; returning false lets
        // SearchView finish its normal close.
        val closeListener = androidx.appcompat.widget.SearchView.OnCloseListener {
            keyword = ""
            loadData(true)
            false
        }

        AppInitializer.addMenuItems(
            this,
            menu,
            false,
            true,
            false,
            hint,
            queryTextListener,
            closeListener,
        )
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Menu clicks go to AppInitializer first, and the default handling still decides the return
     * value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppInitializer.onMenuItemClick(item, this)
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private fun onHelpClick(activity: AGMarketActivity, view: View) {
            VipDialogHelper.showVip(
                activity,
                DrawableRes.help_icon,
                activity.getString(StringRes.help_title),
                activity.getString(StringRes.help_message),
            )
        }

        /**
         * The interceptor shows the same string as both the title and the message of the
         * rationale.
         */
        private fun requestPermissions(activity: AGMarketActivity) {
            XXPermissions.with(activity)
                .permission("com.android.permission.GET_INSTALLED_APPS")
                .interceptor(
                    PermissionRationale(
                        activity.getString(StringRes.installed_apps_permission),
                        activity.getString(StringRes.installed_apps_permission),
                    ),
                )
                .request { _, allGranted ->
                    if (allGranted) {
                        // The observer is registered only when every permission is granted; on
                        // denial only the toast appears, and loaded data never reaches the
                        // adapter.
                        activity.viewModel.listData.observe(
                            activity,
                            Observer { data -> onDataLoaded(activity, data) },
                        )
                    } else {
                        ToastUtil.show(activity.getString(StringRes.permission_denied))
                    }
                }
        }

        private fun onDataLoaded(activity: AGMarketActivity, data: List<AdminParams>) {
            LogUtils.debug(activity.tag, "dataw " + data.size)
            // An empty page marks the end of the data and stops both indicators, with load-more
            // reported as failed; page is not raised, so the same page would be asked for again.
            if (data.isEmpty()) {
                ToastUtil.show(activity.getString(StringRes.no_more_data))
                activity.binding.refreshLayout.finishLoadMoreWithNoMoreData()
                activity.binding.refreshLayout.finishRefresh()
                activity.binding.refreshLayout.finishLoadMore(false)
                return
            }
            // Raised before adding, so a loaded page 1 makes the next load-more request page 2.
            activity.page++
            activity.marketAdapter.addAll(ArrayList(data))
            activity.binding.refreshLayout.finishRefresh()
            activity.binding.refreshLayout.finishLoadMore(true)
        }
    }
}
