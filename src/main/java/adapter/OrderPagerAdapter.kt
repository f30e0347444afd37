package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.order.list.OrderListFragment

/**
 * The pages of the order list, one per status tab, each titled by [titles] at the same position.
 */
class OrderPagerAdapter(
    fm: FragmentManager,
    behavior: Int,
    private val titles: List<String>,
    private val fragments: MutableList<OrderListFragment>,
) : FragmentPagerAdapter(fm, behavior) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
