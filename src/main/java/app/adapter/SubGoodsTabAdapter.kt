/*
 * Shows sub-goods as a row of checkable tab buttons that allow a single selection. setData
 * replaces the items and redraws. On each bind, the tab is checked when its position equals
 * selectedPosition, and its colours are set from the stock level. Tapping an in-stock tab records
 * its position, reports it to the optional listener and redraws all tabs so only that tab stays
 * checked. Tapping a tab with zero stock shows a toast and changes nothing.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.R
import com.norbelia.total.bean.SubGoods
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.databinding.ItemTabBinding
import toast.ToastUtil
import viewholder.BaseViewHolder

class SubGoodsTabAdapter(
    private val activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<SubGoods>? = null
    private var itemClickListener: ((position: Int, subGoods: SubGoods) -> Unit)? = null
    private val TAG = "SubGoodsTabAdapter"

    /**
     * -1 means no tab is selected. setData does not reset this value, so the index is kept across
     * new lists.
     */
    private var selectedPosition = -1

    fun setItemClickListener(listener: (position: Int, subGoods: SubGoods) -> Unit) {
        this.itemClickListener = listener
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val bind = ItemTabBinding.bind(holder.itemView)
        val subGoods: SubGoods = items!!.get(position)

        bind.tabButton.text =subGoods.name

        // The stock check runs before selection, so a tab with zero stock can never become
        // selected or reach the listener.
        bind.tabButton.setOnClickListener{

            if (subGoods.stock == 0){
                ToastUtil.show(activity.getString(R.string.out_of_stock))
                return@setOnClickListener
            }
            selectedPosition = position

            itemClickListener?.invoke(selectedPosition,subGoods)

            // A full redraw is needed so the tab that was checked before gets unchecked as well.
            notifyDataSetChanged()
        }
        // The checked state is set on every bind from the shared index, so recycled tabs never
        // keep a stale check.
        bind.tabButton.isChecked = position == selectedPosition

        // Zero stock gets the secondary text colour and the alternate background. Every other
        // stock value, including negative ones, gets the normal look.
        if (subGoods.stock == 0){
            bind.tabButton.setTextColor(activity.resources.getColor(R.color.secondary_text))
            bind.tabButton.background = activity.resources.getDrawable(R.drawable.sign_button_background_d)
        } else {
            // A recycled row that showed an item out of stock gets the layout's colours back.
            bind.tabButton.setTextColor(activity.resources.getColorStateList(R.color.tab_text_color))
            bind.tabButton.background = activity.resources.getDrawable(R.drawable.sign_button_background)
        }


        LogUtils.debug(TAG," bind.itemtab.isEnabled: ${bind.tabButton.isEnabled}" +
                ",position:${position}")
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflate = ItemTabBinding.inflate(LayoutInflater.from(parent.context), parent, false);
        return BaseViewHolder(inflate.root)
    }

    override fun getItemCount(): Int {
        items?.let {
            return it.size
        }
        return 0
    }

    @Suppress("NotifyDataSetChanged", "DuplicatedCode")
    fun setData(list: List<SubGoods>) {
        items = list
        notifyDataSetChanged()
    }
}
