/*
 * Shows a grid of suggested goods under a Compose line with the user's points. The points come
 * from giftViewModel.totalIntegral, and integralRank is asked to fill it only for a logged-in
 * user. The goods come from a single getGoodsSuggest request, with no paging or refresh.
 */
package com.norbelia.total.activity.goods

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.GoodsAdapter
import app.core.R
import com.norbelia.total.bean.Goods
import com.norbelia.total.databinding.ActivityNewGiftSuggestBinding
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.utils.UserSession
import com.norbelia.total.viewmodel.AGGoodsViewModel
import com.norbelia.total.viewmodel.AGNetGiftViewModel
import toast.ToastUtil

/**
 * Gift suggestions: the user's points and the goods in stock that they cover, newest first; a
 * goods opens its page.
 */
class NewGiftSuggestActivity : NewGiftSuggestHiltActivity() {

    private val giftViewModel: AGNetGiftViewModel by viewModels()
    private val goodsViewModel: AGGoodsViewModel by viewModels()
    private lateinit var binding: ActivityNewGiftSuggestBinding
    private lateinit var adapter: GoodsAdapter

    override fun getEdgeToEdgeFlexView(): View? = binding.contentLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewGiftSuggestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ToolbarUtils.setupToolbar(this, R.string.shop_new_gift_suggest_title, binding.includeToolbar.agToolbar)
        // The ComposeView reads totalIntegral when it composes. For a user who is not logged in,
        // integralRank is never called, so the line shows whatever value the view model starts
        // with.
        binding.integralView.setContent {
            Text(stringResource(R.string.shop_current_integral_format, giftViewModel.totalIntegral.longValue))
        }
        adapter = GoodsAdapter(this)
        adapter.setItemClickListener { _, item -> openGoods(item) }
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.adapter = adapter
        if (UserSession.isLoggedIn) {
            giftViewModel.integralRank()
        }
        showLoading()
        // This is one request shown in full. The reply is copied into a new ArrayList for the
        // adapter, and an empty reply shows the empty view instead.
        goodsViewModel.getGoodsSuggest(
            onSuccess = {
                dismissLoading()
                adapter.setGoodsList(ArrayList(it))
                binding.tvEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            },
            onError = {
                dismissLoading()
                ToastUtil.show(it)
            }
        )
    }

    /**
     * Same hand-off as the gift shop: the tapped Goods goes whole under "data" to
     * GoodsDetailActivity.
     */
    private fun openGoods(item: Goods) {
        val intent = Intent(this, GoodsDetailActivity::class.java)
        intent.putExtra("data", item)
        startActivity(intent)
    }
}
