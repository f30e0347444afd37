/*
 * Edits or creates one delivery address. With a Receipt under "data", the form is prefilled and
 * the title says edit; without one, the form starts blank. save checks the trimmed fields and
 * builds a new Receipt carrying the old id, or 0. On the server's success it returns the saved
 * Receipt as RESULT_OK and closes.
 */
package com.norbelia.total.activity.receipt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.core.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.Receipt
import com.norbelia.total.databinding.ActivityAddConsigneeBinding
import com.norbelia.total.utils.ToolbarUtils
import com.norbelia.total.utils.ValidationUtils
import com.norbelia.total.viewmodel.AGReceiptViewModel
import dagger.hilt.android.AndroidEntryPoint
import toast.ToastUtil

/**
 * Adds a delivery address, or edits the Receipt given under "data". The saved address is the
 * result, under "data".
 */
@AndroidEntryPoint(AGBaseActivity::class)
class AddConsigneeActivity : Hilt_AddConsigneeActivity() {

    private val viewModel: AGReceiptViewModel by viewModels()
    private lateinit var binding: ActivityAddConsigneeBinding
    private var receipt: Receipt? = null

    override fun getEdgeToEdgeFlexView(): View? = binding.contentLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddConsigneeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra gives null, which selects the add title and leaves the form empty.
        receipt = intent.getSerializableExtra("data") as Receipt?
        ToolbarUtils.setupToolbar(
            this,
            if (receipt == null) R.string.shop_add_consignee_title else R.string.shop_edit_consignee_title,
            binding.includeToolbar.agToolbar
        )
        receipt?.let {
            binding.etName.setText(it.name)
            binding.etPhone.setText(it.phone)
            binding.etRegion.setText(it.province_city_district)
            binding.etAddress.setText(it.address)
            // check == 1 marks the default address; every other value leaves the box unchecked.
            binding.cbDefault.isChecked = it.check == 1
        }
        binding.tvSave.setOnClickListener { save() }
    }

    private fun save() {
        // Trimming makes a field of only spaces count as empty.
        val name = binding.etName.text.toString().trim()
        val phone = binding.etPhone.text.toString().trim()
        val region = binding.etRegion.text.toString().trim()
        val address = binding.etAddress.text.toString().trim()
        if (name.isEmpty() || phone.isEmpty() || region.isEmpty() || address.isEmpty()) {
            ToastUtil.show(R.string.shop_receipt_incomplete)
            return
        }
        // The phone is checked only after the empty test, so an empty phone gets the
        // incomplete-form message, not the invalid-phone one.
        if (!ValidationUtils.isValidPhone(phone)) {
            ToastUtil.show(R.string.shop_phone_invalid)
            return
        }
        // Every field is rebuilt from the form, so nothing of the old Receipt is kept except its
        // id.
        val edited = Receipt(
            id = receipt?.id ?: 0,
            name = name,
            phone = phone,
            province_city_district = region,
            address = address,
            check = if (binding.cbDefault.isChecked) 1 else 0,
        )
        showLoading()
        // The result carries the Receipt the server returns, not the one built here. On error the
        // screen stays open with the user's input intact.
        viewModel.receiptSave(
            edited,
            onSuccess = {
                dismissLoading()
                setResult(Activity.RESULT_OK, Intent().putExtra("data", it))
                finish()
            },
            onError = {
                dismissLoading()
                ToastUtil.show(it)
            }
        )
    }
}
