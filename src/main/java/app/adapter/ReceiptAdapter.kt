/*
 * Shows saved receiving addresses with the name, phone and region, a default badge, and edit,
 * default, copy and delete buttons. setReceiptList keeps the caller's list and redraws every row.
 * The editable flag, changed through setEditable, decides on each bind whether the delete button
 * is shown and wired. Copying builds one line of text and puts it on the clipboard, while the
 * edit, default and delete buttons forward to optional callbacks.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.R
import com.norbelia.total.bean.Receipt
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.databinding.ItemReceiptBinding
import toast.ToastUtil
import viewholder.BaseViewHolder

class ReceiptAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var receiptList: ArrayList<Receipt>? = null
    /**
     * Starts false, so delete buttons stay hidden until setEditable(true) is called.
     */
    private var editable = false
    private var onDeleteListener: ((position: Int, receipt: Receipt) -> Unit)? = null
    private var onEditListener: ((position: Int, receipt: Receipt) -> Unit)? = null
    private var onDefaultListener: ((position: Int, receipt: Receipt) -> Unit)? = null


    override fun getItemCount(): Int {
        receiptList?.let {
            return it.size
        }
        return 0
    }

    @Suppress("NotifyDataSetChanged", "DuplicatedCode")
    fun setReceiptList(list: ArrayList<Receipt>) {
        receiptList = list
        notifyDataSetChanged()
    }

    fun setOnDefaultListener(listener: (position: Int, receipt: Receipt) -> Unit) {
        this.onDefaultListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bind = ItemReceiptBinding.bind(holder.itemView)
        val receipt = receiptList!![position]

        bind.editButton.setOnClickListener {
            if (onEditListener != null) {
                onEditListener!!.invoke(position, receipt)
            }
        }

        bind.defaultButton.setOnClickListener {
            if (onDefaultListener != null) {
                onDefaultListener!!.invoke(position, receipt)
            }
        }
        // The copied text is the name, phone, region and address joined by single spaces, and a
        // toast confirms the copy.
        bind.copyButton.setOnClickListener {
            val address = receipt.name + " " +
                    receipt.phone + " " +
                    receipt.province_city_district + " " +
                    receipt.address
            ClipboardUtils.copyToClipboard(activity, address)
            ToastUtil.show(R.string.copy_success)
        }

        // On screen, the name and phone are joined by a comma, as are the region and the address,
        // unlike the space-separated copied text.
        bind.nameText.text = receipt.name + "," + receipt.phone
        bind.addressText.text = receipt.province_city_district + "," + receipt.address

        // Only a check value of 1 marks the default address, and any other value hides the badge.
        if (receipt.check == 1) bind.defaultBadge.visibility = View.VISIBLE else bind.defaultBadge.visibility =
            View.GONE

        // Both branches set the visibility and the tap handler, so a recycled row never keeps a
        // delete action from its earlier state.
        if (editable) {
            bind.deleteButton.visibility = View.VISIBLE
            bind.deleteButton.setOnClickListener {
                if (onDeleteListener != null) {
                    onDeleteListener!!.invoke(position, receipt)
                }
            }
        } else {
            // INVISIBLE keeps the button's space in the layout, so rows do not shift when edit
            // mode is turned on or off. Removing the handler means the hidden button cannot fire.
            bind.deleteButton.visibility = View.INVISIBLE
            bind.deleteButton.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            ItemReceiptBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BaseViewHolder(inflate.root)
    }

    fun setOnEditListener(listener: (position: Int, receipt: Receipt) -> Unit) {
        this.onEditListener = listener
    }

    fun setOnDeleteListener(listener: (position: Int, receipt: Receipt) -> Unit) {
        this.onDeleteListener = listener
    }

    /**
     * Redraws every row so that each delete button follows the new flag.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }


}
