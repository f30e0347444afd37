/*
 * Shows one status tab of an order list as a paged, pull-to-refresh list and hands item taps to
 * detail, logistics or confirm actions. The tab index given to newInstance is sent as query_status
 * with every page request. setupViews runs from onStart: it wires the adapter and the refresh
 * layout, then issues the first load. loadOrders calls the shared view model, whose success and
 * failure callbacks update goodsList, page and the refresh layout's finished state. goodsList and
 * page are the only paging state, and a refresh resets both together.
 */
package app.order.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.OrderAdapter
import app.core.StringRes
import com.norbelia.total.databinding.OrderListBinding
import com.norbelia.total.activity.express.ExpressActivity
import com.norbelia.total.activity.goods.GoodsDetailActivity
import com.norbelia.total.activity.order.OrderDetailActivity
import com.norbelia.total.bean.GoodsList
import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.viewmodel.AGGoodsViewModel
import toast.ToastUtil

class OrderListFragment: Fragment() {
    companion object Factory {
        /**
         * Stores the tab index in the arguments bundle so it survives recreation. loadOrders reads
         * it with requireArguments, which throws if the fragment was built without this factory.
         */
        fun newInstance(index: Int): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to the host activity, so every tab in that activity shares one view model.
     */
    val viewModel: AGGoodsViewModel by activityViewModels()

    lateinit var binding: OrderListBinding

    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page has been
     * appended.
     */
    private  var page = 1

    lateinit var adapter: OrderAdapter

    /**
     * Orders gathered across all loaded pages. The adapter is handed this same list on every
     * update.
     */
    private val goodsList = ArrayList<GoodsOrder>()


    /**
     * Runs on every onStart, so coming back to the fragment builds a fresh adapter and reloads
     * from page 1.
     */
    private fun setupViews() {
        adapter = OrderAdapter(
            requireActivity()
        )

        val context = requireContext()
        binding.recyclerView.layoutManager = LinearLayoutManager(
            context
        )
        binding.recyclerView.adapter = adapter
        bindAdapterCallbacks()
        setupRefresh()
    }

    private fun setupRefresh() {
        // Clears any no-more-data state left from an earlier pass so load-more can fire again.
        binding.refreshLayout.resetNoMoreData()
        binding.refreshLayout.setEnableLoadMore(true)
        binding.refreshLayout.setOnLoadMoreListener {
            loadOrders(isRefreshing = false, clear = false)
        }
        binding.refreshLayout.setOnRefreshListener {
            loadOrders(isRefreshing = true, clear = true)
        }
        loadOrders(isRefreshing = true, clear = true)
    }
    private fun loadOrders(isRefreshing: Boolean, clear: Boolean) {
        // A refresh starts over: page goes back to 1 and the gathered rows are dropped before the
        // request is sent.
        if (clear) {
            page = 1
            goodsList.clear()
        }
        val context = requireContext()
        val device = DeviceUtils.getDeviceId(context)
        val index = requireArguments().getInt("index")
        // Request body holds search with query_status (the tab index), plus page and the device
        // id. For example, tab 2 on its second load sends search={query_status=2} and page=2.
        val search = mutableMapOf<String, Any>()
        search["query_status"] = index
        val pars = mutableMapOf<String, Any>()
        pars["search"] = search
        pars["page"] = page
        pars["device_unique_id"] = device

        viewModel.getAllOrder(
            pars,
            { onOrdersLoaded(isRefreshing, it) },
            { onLoadFailed(isRefreshing, it) }
        )
    }

    private fun onOrdersLoaded(isRefreshing: Boolean, orders: List<GoodsOrder>): Unit {
        // An empty page ends the current gesture. A refresh finishes as unsuccessful, and a
        // load-more marks that no more data exists.
        if (orders.isEmpty()) {
            if (isRefreshing) {
                binding.refreshLayout.finishRefresh(false)
            } else {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
            // The empty view appears only when nothing has loaded at all. Otherwise the earlier
            // pages stay and a toast says there is no more.
            if (goodsList.isEmpty()) {
                binding.emptyView.show(
                    android.R.anim
                        .slide_in_left, OvershootInterpolator()
                )
            } else {
                ToastUtil.show(StringRes.no_more_data)
            }
            adapter.setOrderList(goodsList)
            return Unit
        }

        // Example: a refresh with page=1 returns 10 orders, so goodsList holds 10 and page becomes
        // 2, and the next load-more asks for page 2.
        goodsList.addAll(orders)
        page++
        adapter.setOrderList(goodsList)
        binding.emptyView.visibility = View.GONE

        if (isRefreshing) {

            binding.refreshLayout.finishRefresh()
        } else {
            binding.refreshLayout.finishLoadMore()
        }

        return Unit

    }

    /**
     * A failed load-more finishes in the no-more-data state rather than as a plain failure. page
     * is not advanced, so a later request asks for the same page.
     */
    private fun onLoadFailed(isRefreshing: Boolean, msg: String): Unit {
        if (isRefreshing) {
            binding.refreshLayout.finishRefresh(false)
        } else {
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }
        ToastUtil.show(msg)
        return Unit

    }

    private fun bindAdapterCallbacks() {
        adapter.setOnDetailClickListener { position, item ->
            onItemClicked(position, item)
        }
        adapter.setOnCancelClickListener { position, item ->
            confirmReceipt(position, item)
        }
        adapter.setOnConfirmClickListener { position, item ->
            openExpress(position, item)
        }
        adapter.setOnDeleteClickListener { position, item ->
            openOrderDetail(position, item)
        }
    }

    private fun openOrderDetail(position: Int, item: GoodsOrder): Unit {
        val intent = Intent(requireContext(), OrderDetailActivity::class.java)
        intent.putExtra("data", item)
        startActivity(
            intent
        )
        return Unit
    }

    private fun openExpress(position: Int, item: GoodsOrder): Unit {
        val intent = Intent(requireContext(), ExpressActivity::class.java)
        intent.putExtra("data", item)
        startActivity(
            intent
        )
        return Unit
    }

    private fun confirmReceipt(position: Int, item: GoodsOrder): Unit {
        viewModel.confirmOrder(
            item.id,
            { markOrderCompleted(item) },
            { showErrorMessage(it) }
        )
        return Unit
    }

    private fun markOrderCompleted(order: GoodsOrder): Unit {
        // Changes the order in place once the server confirms. The whole list is redrawn because
        // the position is not used.
        order.status = 3
        adapter.notifyDataSetChanged()
        return Unit
    }

    private fun showErrorMessage(error: String): Unit {
        ToastUtil.show(error)
        return Unit
    }

    private fun onItemClicked(position: Int, item: GoodsOrder): Unit {
        val goodsId = item.goods_id
        viewModel.queryGoodsDetail(
            goodsId,
            { openGoodsDetail(it) },
            { showError(it) }
        )
        return Unit
    }

    private fun showError(error: String): Unit {
        ToastUtil.show(error)
        return Unit
    }

    /**
     * An id of 0 in the returned main item is treated as goods not found, so a toast is shown
     * instead of the detail screen.
     */
    private fun openGoodsDetail(data: GoodsList): Unit {
        val next = data.main
        if (next.id != 0L) {
            val intent = Intent(requireContext(), GoodsDetailActivity::class.java)
            intent.putExtra("data", next)
            startActivity(intent)
        } else {
            ToastUtil.show(getString(StringRes.goodsNotFound))
        }
        return Unit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is created here, but its views are set up in onStart, which needs the
        // binding already initialised.
        binding = OrderListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        setupViews()
    }


}
