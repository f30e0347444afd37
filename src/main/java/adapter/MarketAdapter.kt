/*
 * Adapts a list of AdminParams into rows inflated from ItemMarketAppBinding. The owner fills the
 * list through clear and addAll and listens through setOnItemClickListener. Each bind fills the
 * row's texts, sets the installed badge through AppUpdateHelper, and wires tap and long press to
 * the listener.
 */
package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.databinding.ItemMarketAppBinding
import com.norbelia.total.utils.AppUpdateHelper
import com.norbelia.total.view.round.RoundTextView

/**
 * The rows of the other-apps list: name, version and description, and a badge when the same
 * version is installed.
 */
class MarketAdapter(private val context: Context) : RecyclerView.Adapter<MarketAdapter.ViewHolder>() {

    interface OnItemClickListener {
        /**
         * Receives the row's installed-badge view along with its item, so the receiver can work
         * with that view directly.
         */
        fun onItemClick(position: Int, item: AdminParams, button: RoundTextView)
        fun onItemLongClick(position: Int, item: AdminParams)
    }

    class ViewHolder(val binding: ItemMarketAppBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = ArrayList<AdminParams>()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Drops every row at once, so the whole list is redrawn rather than animated row by row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: ArrayList<AdminParams>) {
        // New rows go after the current ones: with 10 rows and a list of 5, positions 10 through
        // 14 are reported as inserted.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemMarketAppBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        // A blank app name falls back to the package name.
        binding.tvName.text = item.app_name.ifEmpty { item.package_name }
        binding.tvVersion.text = item.version_name
        binding.tvDesc.text = item.app_desc.orEmpty()
        AppUpdateHelper.updateInstalledBadge(binding.tvInstalled, context, item)
        binding.root.setOnClickListener {
            // The holder's position is read at click time, so later inserts above the row are
            // taken into account; it can be RecyclerView.NO_POSITION while the row is being
            // removed.
            listener?.onItemClick(holder.bindingAdapterPosition, item, binding.tvInstalled)
        }
        binding.root.setOnLongClickListener {
            listener?.onItemLongClick(holder.bindingAdapterPosition, item)
            // Returning true marks the long press as handled, so no click follows it.
            true
        }
    }
}
