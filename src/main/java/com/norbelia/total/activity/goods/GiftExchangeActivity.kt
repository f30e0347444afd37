/*
 * Shows a paged two-column grid of goods, with the user's points balance in the toolbar subtitle.
 * Pull-to-refresh and load-more both run through loadGoods, which shares the page counter and the
 * goods list between them. A refresh restarts at page 1 and replaces the list, while a load-more
 * appends to it. Each reply hands the whole accumulated list to the adapter and updates the empty
 * view. The points total is fetched once, alongside the first page.
 */
package com.norbelia.total.activity.goods

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.GoodsAdapter
import app.core.R
import com.norbelia.total.bean.Goods
import com.norbelia.total.databinding.ActivityGiftExchangeBinding
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.viewmodel.AGGoodsViewModel
import com.norbelia.total.viewmodel.AGIntegralViewModel
import toast.ToastUtil

/**
 * The gift shop: the user's points and the goods on sale, two a row; a goods opens its page. The
 * menu opens it after a login.
 */
class GiftExchangeActivity : GiftExchangeHiltActivity() {

    private val viewModel: AGGoodsViewModel by viewModels()
    private val integralViewModel: AGIntegralViewModel by viewModels()
    private lateinit var binding: ActivityGiftExchangeBinding
    private lateinit var adapter: GoodsAdapter

    /** The next page to ask for; it advances only after a page that brought goods. */
    private var page = 1
    private val goods = ArrayList<Goods>()

    override fun getEdgeToEdgeFlexView(): View? = binding.contentLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftExchangeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ToolbarUtils.setupToolbar(this, R.string.shop_gift_exchange_title, binding.includeToolbar.agToolbar)
        adapter = GoodsAdapter(this)
        adapter.setItemClickListener { _, item -> openGoods(item) }
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setEnableLoadMore(true)
        binding.refreshLayout.setOnRefreshListener { loadGoods(refreshing = true) }
        binding.refreshLayout.setOnLoadMoreListener { loadGoods(refreshing = false) }
        // Only the first load shows the loading view. Later pulls rely on the refresh layout's own
        // indicator, but each reply still calls dismissLoading.
        showLoading()
        loadGoods(refreshing = true)
        // The points total is read again here, so the goods page checks orders against it.
        integralViewModel.getIntegralTotal(
            onSuccess = {
                binding.includeToolbar.agToolbar.subtitle = getString(R.string.shop_current_integral_format, it)
            },
            onError = { ToastUtil.show(it) }
        )
    }

    /**
     * Example: page 1 brings 10 goods, so page becomes 2. A load-more that then returns nothing
     * calls finishLoadMoreWithNoMoreData and leaves page at 2. A failed request leaves page
     * unchanged, so the next attempt asks for the same page again.
     */
    private fun loadGoods(refreshing: Boolean) {
        if (refreshing) {
            page = 1
        }
        viewModel.getGoodsList(
            page,
            onSuccess = { list ->
                dismissLoading()
                if (refreshing) {
                    // The list is cleared only when the refresh reply arrives. The old goods stay
                    // on screen while it runs, and a failed refresh never reaches this line, so
                    // they are kept.
                    goods.clear()
                    binding.refreshLayout.finishRefresh()
                } else if (list.isEmpty()) {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    binding.refreshLayout.finishLoadMore()
                }
                if (list.isNotEmpty()) {
                    goods.addAll(list)
                    page++
                }
                adapter.setGoodsList(goods)
                binding.tvEmpty.visibility = if (goods.isEmpty()) View.VISIBLE else View.GONE
            },
            onError = {
                dismissLoading()
                if (refreshing) binding.refreshLayout.finishRefresh(false) else binding.refreshLayout.finishLoadMore(false)
                ToastUtil.show(it)
            }
        )
    }

    /**
     * The tapped Goods is passed whole under the "data" extra rather than by an id.
     */
    private fun openGoods(item: Goods) {
        val intent = Intent(this, GoodsDetailActivity::class.java)
        intent.putExtra("data", item)
        startActivity(intent)
    }
}
