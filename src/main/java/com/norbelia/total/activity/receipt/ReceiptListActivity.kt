/*
 * Lists the user's delivery addresses and acts on them through the adapter's edit, default and
 * delete callbacks. Adding and editing both open AddConsigneeActivity for a result under one
 * request code, and the list reloads when it comes back with RESULT_OK. Setting a default either
 * reloads the list or, in pick mode, returns the address and closes. Every change goes to the
 * server first, and the adapter only ever receives a fresh receiptList reply.
 */
package com.norbelia.total.activity.receipt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ReceiptAdapter
import app.core.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.Receipt
import com.norbelia.total.databinding.ActivityReceiptListBinding
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.viewmodel.AGReceiptViewModel
import dagger.hilt.android.AndroidEntryPoint
import toast.ToastUtil

/**
 * The user's delivery addresses: add, edit, delete (in manage mode), make one the default. With
 * the "showUse" extra the screen picks an address: making one the default also returns it under
 * "data" as the result.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class ReceiptListActivity : Hilt_ReceiptListActivity() {

    private val viewModel: AGReceiptViewModel by viewModels()
    private lateinit var binding: ActivityReceiptListBinding
    private lateinit var adapter: ReceiptAdapter
    private var showUse = false
    private var editable = false
    /**
     * This code tags the requests sent to AddConsigneeActivity, so onActivityResult can tell their
     * replies apart.
     */
    private val requestCode = 1002

    override fun getEdgeToEdgeFlexView(): View? = binding.contentLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiptListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showUse = intent.getBooleanExtra("showUse", false)
        ToolbarUtils.setupToolbar(
            this,
            if (showUse) R.string.shop_receipt_pick_title else R.string.shop_receipt_list_title,
            binding.includeToolbar.agToolbar
        )
        // The tip line is shown only in pick mode.
        binding.tvTip.visibility = if (showUse) View.VISIBLE else View.GONE
        adapter = ReceiptAdapter(this)
        adapter.setOnEditListener { _, receipt -> openConsignee(receipt) }
        adapter.setOnDefaultListener { _, receipt -> setDefault(receipt) }
        adapter.setOnDeleteListener { _, receipt -> confirmDelete(receipt) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.tvManage.setOnClickListener { toggleEditable() }
        binding.tvAdd.setOnClickListener { openConsignee(null) }
        loadReceipts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An edit that is cancelled or backed out of returns no RESULT_OK, so the list is left as
        // it was.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            loadReceipts()
        }
    }

    private fun loadReceipts() {
        showLoading()
        // The reply is copied into a new ArrayList for the adapter, and an empty reply shows the
        // empty view. A failed load keeps the rows already shown.
        viewModel.receiptList(
            onSuccess = {
                dismissLoading()
                adapter.setReceiptList(ArrayList(it))
                binding.tvEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            },
            onError = {
                dismissLoading()
                ToastUtil.show(it)
            }
        )
    }

    private fun toggleEditable() {
        // Manage mode is kept only in this field. The adapter is told on each toggle, and the
        // button label flips between manage and done.
        editable = !editable
        adapter.setEditable(editable)
        binding.tvManage.setText(if (editable) R.string.shop_manage_done else R.string.shop_manage)
    }

    /** Without a receipt the screen adds a new address. */
    private fun openConsignee(receipt: Receipt?) {
        val intent = Intent(this, AddConsigneeActivity::class.java)
        if (receipt != null) {
            intent.putExtra("data", receipt)
        }
        startActivityForResult(intent, requestCode)
    }

    private fun setDefault(receipt: Receipt) {
        showLoading()
        viewModel.receiptSetDefault(
            receipt.id,
            onSuccess = {
                dismissLoading()
                if (showUse) {
                    // In pick mode, choosing an address and making it the default are one step.
                    // The server's returned Receipt goes back under "data", and the list is not
                    // reloaded.
                    setResult(Activity.RESULT_OK, Intent().putExtra("data", it))
                    finish()
                } else {
                    loadReceipts()
                }
            },
            onError = {
                dismissLoading()
                ToastUtil.show(it)
            }
        )
    }

    private fun confirmDelete(receipt: Receipt) {
        // Deletion waits for the dialog's confirm. After a successful delete the whole list is
        // reloaded rather than the row being removed locally.
        AlertDialog.Builder(this)
            .setMessage(R.string.shop_delete_receipt_confirm)
            .setPositiveButton(R.string.shop_confirm) { _, _ -> delete(receipt) }
            .setNegativeButton(R.string.shop_cancel, null)
            .show()
    }

    private fun delete(receipt: Receipt) {
        showLoading()
        viewModel.receiptDelete(
            receipt.id,
            onSuccess = {
                dismissLoading()
                loadReceipts()
            },
            onError = {
                dismissLoading()
                ToastUtil.show(it)
            }
        )
    }
}
