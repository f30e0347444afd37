package viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A plain holder of one row; the adapters bind its views through the row's view binding. */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
