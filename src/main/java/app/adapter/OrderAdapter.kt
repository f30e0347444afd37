/*
 * Shows orders as rows with an icon, names, points spent, a count, a status text and four action
 * buttons. setOrderList keeps the caller's list and redraws every row. Each bind attaches tap
 * handlers for the detail, confirm, cancel and delete buttons, and each handler forwards the
 * position and order to its optional callback. The order status then decides which buttons are
 * visible and what status text is shown. The callbacks are set through separate setters, which may
 * be called in any order.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.R
import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.utils.LogUtils
import com.bumptech.glide.Glide
import com.norbelia.total.databinding.ItemOrderBinding
import viewholder.BaseViewHolder

class OrderAdapter(
    private val activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setOrderList, and getItemCount returns zero until then.
     */
    private var orderList: ArrayList<GoodsOrder>? = null
    /**
     * The callbacks are optional. A button whose callback is unset does nothing when tapped.
     */
    private var onDetailClickListener: ((position: Int, goodsOrder: GoodsOrder) -> Unit)? = null
    private var onCancelClickListener: ((position: Int, goodsOrder: GoodsOrder) -> Unit)? = null

    private val TAG = "OrderAdapter"
    private var onConfirmClickListener: ((position: Int, goodsOrder: GoodsOrder) -> Unit)? = null
    private var onDeleteClickListener: ((position: Int, goodsOrder: GoodsOrder) -> Unit)? = null

    override fun getItemCount(): Int {
        orderList?.let {
            return it.size
        }
        return 0
    }

    @Suppress("NotifyDataSetChanged", "DuplicatedCode")
    fun setOrderList(list: ArrayList<GoodsOrder>) {
        orderList = list
        notifyDataSetChanged()
    }

    fun setOnDetailClickListener(listener: (position: Int, goodsOrder: GoodsOrder) -> Unit) {
        this.onDetailClickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bind = ItemOrderBinding.bind(holder.itemView)
        val orders = orderList!![position]

        // Each handler reads its callback field when tapped, not when bound, so a callback set
        // after the rows are drawn still fires for them.
        bind.detailButton.setOnClickListener {
            if (onDetailClickListener != null) {
                onDetailClickListener!!.invoke(position, orders)
            }
        }

        bind.confirmButton.setOnClickListener {
            if (onConfirmClickListener != null) {
                onConfirmClickListener!!.invoke(position, orders)
            }
        }

        bind.cancelButton.setOnClickListener {
            if (onCancelClickListener != null) {
                onCancelClickListener!!.invoke(position, orders)
            }
        }

        bind.deleteButton.setOnClickListener {
            if (onDeleteClickListener != null) {
                onDeleteClickListener!!.invoke(position, orders)
            }
        }

        // Status decides the action buttons and the status text. 1 hides confirm and cancel, and 2
        // shows both. 3 shows confirm (the parcel tracking) and hides cancel (confirming receipt).
        // Any other status changes neither the visibility nor the text, so the row keeps what it
        // was last bound with.
        when (orders.status) {
            1 -> {
                bind.confirmButton.visibility = View.GONE
                bind.cancelButton.visibility = View.GONE
                bind.statusText.text = activity.resources.getString(R.string.order_status_1)
            }

            2 -> {
                bind.confirmButton.visibility = View.VISIBLE
                bind.cancelButton.visibility = View.VISIBLE
                bind.statusText.text = activity.resources.getString(R.string.order_status_2)
            }

            3 -> {
                bind.confirmButton.visibility = View.VISIBLE
                bind.cancelButton.visibility = View.GONE
                bind.statusText.text = activity.resources.getString(R.string.order_status_3)
            }
        }

        // goods_icon_key is passed to Glide as the load source, and the placeholder covers both
        // loading and a failed load.
        Glide.with(activity).load(orders.goods_icon_key).placeholder(R.mipmap.image_placeholder)
            .error(R.mipmap.image_placeholder).into(bind.icon)
        LogUtils.debug(TAG, " orders.deal_integral:${orders.goods_icon_key} ")

        bind.nameText.text = orders.name
        bind.subNameText.text = orders.sub_name
        // The label is built in two steps: first the resource string plus a space, then the point
        // count appended. For example, a label "Points" with deal_integral 50 gives "Points 50".
        bind.integralText.text = activity.resources.getString(R.string.deal_integral_label) + " "
        bind.integralText.text =
            bind.integralText.text.toString() + orders.deal_integral.toString()
        // A count of 2 is shown as "x 2".
        bind.countText.text = "x " + orders.count.toString()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflate = ItemOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false);
        return BaseViewHolder(inflate.root)
    }

    /**
     * Replaces any earlier cancel callback. Rows already on screen use the new one on their next
     * tap.
     */
    fun setOnCancelClickListener(listener: (position: Int, goodsOrder: GoodsOrder) -> Unit) {
        this.onCancelClickListener = listener
    }


    fun setOnDeleteClickListener(listener: (position: Int, goodsOrder: GoodsOrder) -> Unit) {
        this.onDeleteClickListener = listener
    }

    fun setOnConfirmClickListener(listener: (position: Int, goodsOrder: GoodsOrder) -> Unit) {
        this.onConfirmClickListener = listener
    }
}
