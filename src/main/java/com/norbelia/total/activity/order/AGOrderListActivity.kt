/*
 * Shows an order list screen made of a tab bar and a swipeable pager with one page per order
 * status. onCreate inflates the binding and sets it as the content view, then setupViews adds a
 * tab and an OrderListFragment for each status, passes both to OrderPagerAdapter and ties the tabs
 * to the pager.
 */
package com.norbelia.total.activity.order

import adapter.OrderPagerAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.databinding.AgOrderListBinding
import app.order.list.OrderListFragment
import app.core.StringRes

class AGOrderListActivity : AGOrderListActivityBase() {

    lateinit var binding: AgOrderListBinding
    private var titles = listOf<String>()


    private val fragments: MutableList<OrderListFragment> = mutableListOf()


    private fun setupViews() {
        ToolbarUtils.setupToolbar(this, StringRes.orderListTitle, binding.agToolbar)

        titles = listOf(
            resources.getString(StringRes.orderStatusAll),
            resources.getString(StringRes.orderStatusUnshipped),
            resources.getString(StringRes.orderStatusShipped),
            resources.getString(StringRes.orderStatusCompleted),
        )

        // One tab and one list page per order status
        titles.forEachIndexed { index, text ->
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(text))
            // The index is the tab position, so page 0 is all orders, 1 unshipped, 2 shipped and 3
            // completed.
            val fragment = OrderListFragment.newInstance(index)
            fragments.add(fragment)
        }
        binding.viewPager.adapter = OrderPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            titles.toList(), fragments
        )
        // Passing false keeps the tab bar from being rebuilt when the adapter's data changes
        // later.
        binding.tabLayout.setupWithViewPager(binding.viewPager, false)
    }

    override fun getEdgeToEdgeFlexView(): View = binding.contentLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AgOrderListBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // Runs after the binding is set, because setupViews reads its views.
        setupViews()
    }


}
