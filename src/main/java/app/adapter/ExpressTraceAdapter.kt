package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.R
import com.norbelia.total.bean.ExpressSubData

/**
 * Adapter class for displaying express trace information in a RecyclerView.
 * This adapter is responsible for binding the data to the views in the list.
 * @param context The context
 * @param traceList The list of trace items
 *
 */
class ExpressTraceAdapter(context: Context, private var traceList: List<ExpressSubData>) :
    RecyclerView.Adapter<ExpressTraceAdapter.TraceViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TraceViewHolder {
        val view = inflater.inflate(R.layout.item_express_trace, parent, false)
        return TraceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return traceList.size
    }

    /**
     * Type 0 marks only the first row and type 1 marks every other row. Both types inflate the
     * same layout, and the type only picks the styling in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: TraceViewHolder, position: Int) {

        // The first trace gets darker text, its own background and no icon. Later traces get
        // lighter grey text and show the icon. Both branches set all four properties, so a reused
        // holder always takes the right look.
        if (getItemViewType(position) == 0) {
            holder.iconView.visibility = View.INVISIBLE
            // The colours are opaque ARGB values. toInt() is needed because 0xFF555555 does not
            // fit in an Int, so Kotlin types the literal as a Long.
            holder.timeText.setTextColor(0xFF555555.toInt())
            holder.contentText.setTextColor(0xFF555555.toInt())
            holder.backgroundView.setBackgroundResource(R.drawable.trace_first_background)
        } else if (getItemViewType(position) == 1) {
            holder.iconView.visibility = View.VISIBLE
            holder.timeText.setTextColor(0xFF999999.toInt())
            holder.contentText.setTextColor(0xFF999999.toInt())
            holder.backgroundView.setBackgroundResource(R.drawable.trace_other_background)
        }
        holder.bind(traceList[position])
    }

    inner class TraceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeText: TextView = itemView.findViewById(R.id.trace_time)
        val contentText: TextView = itemView.findViewById(R.id.trace_content)
        val iconView: TextView = itemView.findViewById(R.id.trace_icon)
        val backgroundView: TextView = itemView.findViewById(R.id.trace_background)

        /**
         * Binds the trace data to the views in the item.
         * @param trace The trace item
         */
        fun bind(trace: ExpressSubData) {
            timeText.text = trace.time
            contentText.text = trace.context
        }
    }
}
