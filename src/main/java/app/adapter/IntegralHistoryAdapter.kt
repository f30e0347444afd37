/*
 * Lists point history entries, showing the subject, app name, time, a signed and coloured amount,
 * and the running total. setHistoryList keeps the caller's list and redraws all rows, and the row
 * count is zero until then. On each bind, the operation code picks both the colour and the sign of
 * the amount. A row tap reaches the optional OnHistoryClickListener.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.R
import com.norbelia.total.bean.IntegralHistory
import com.norbelia.total.databinding.ItemIntegralBinding
import viewholder.BaseViewHolder

class IntegralHistoryAdapter(
    private val activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setHistoryList. The adapter shows the caller's list rather than a copy.
     */
    private var historyList: ArrayList<IntegralHistory>? = null
    private var listener: OnHistoryClickListener? = null

    override fun getItemCount(): Int {
        historyList?.let {
            return it.size
        }
        return 0
    }

    @Suppress("NotifyDataSetChanged", "DuplicatedCode")
    fun setHistoryList(list: ArrayList<IntegralHistory>) {
        historyList = list
        notifyDataSetChanged()
    }

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared through this
     * method.
     */
    @Suppress("unused")
    fun setOnHistoryClickListener(listener: OnHistoryClickListener?) {
        if (listener != null) {
            this.listener = listener
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bind = ItemIntegralBinding.bind(holder.itemView)
        val history = historyList!![position]

        bind.subject.text = history.subject
        bind.appName.text = history.app_name
        bind.time.text = history.created_time.toString()
        // Operation 1 means add and 2 means subtract. Any other code gets the default colour and
        // an empty sign. For example, operation 1 with fraction 20 shows "+ 20", while operation 5
        // shows " 20" with a leading space.
        val color = when (history.operation) {
            1 -> R.color.color_of_add_integral
            2 -> R.color.color_of_sub_integral
            else -> R.color.color_of_default_integral
        }
        val operation = when (history.operation) {
            1 -> "+"
            2 -> "-"
            else -> ""
        }
        bind.fraction.setTextColor(activity.resources.getColor(color))
        bind.fraction.text = operation + " " + history.fraction
        bind.totalFraction.text = history.total_fraction.toString()

        // The listener field is read at tap time, so a listener set after binding still receives
        // taps. Taps do nothing while no listener is set.
        holder.itemView.setOnClickListener {
            if (listener != null) {
                listener!!.onItemClick(position, history)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflate = ItemIntegralBinding.inflate(LayoutInflater.from(parent.context), parent, false);
        return BaseViewHolder(inflate.root)
    }

    /**
     * Receives the bound position and its history entry when a row is tapped.
     */
    interface OnHistoryClickListener {
        fun onItemClick(position: Int, history: IntegralHistory)
    }
}
