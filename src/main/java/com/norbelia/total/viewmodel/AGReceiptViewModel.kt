/*
 * Wraps the repository's delivery-address calls. Each call passes the server's result or message
 * straight to the caller's callbacks, and the view model keeps no state. Saving or setting a
 * default hands back the stored Receipt, so a screen can update its list from the server's copy
 * instead of its own.
 */
package com.norbelia.total.viewmodel

import com.norbelia.total.bean.Receipt
import com.norbelia.total.repository.AGReceiptRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The user's delivery addresses and the address of an unshipped order.
 */
@HiltViewModel
class AGReceiptViewModel @Inject constructor(
    val mRepository: AGReceiptRepository
) : BaseNetViewModel() {

    /** The default address, or null when the user has none. */
    fun receiptGetDefault(onSuccess: (Receipt?) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.receiptGetDefault() },
            successBlock = { onSuccess(it.data) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    fun receiptList(onSuccess: (List<Receipt>) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.receiptList() },
            successBlock = { onSuccess(it.data) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** Adds [receipt] when its id is 0, else changes it; [onSuccess] gets it as saved. */
    fun receiptSave(receipt: Receipt, onSuccess: (Receipt) -> Unit, onError: (String) -> Unit) {
        // The map is built before the request starts, so it holds the Receipt's values as they
        // were at the time of the call.
        val body = mapOf<String, Any>(
            "id" to receipt.id,
            "name" to receipt.name,
            "phone" to receipt.phone,
            "province_city_district" to receipt.province_city_district,
            "address" to receipt.address,
            "check" to receipt.check,
        )
        launchNetRequest(
            requestBlock = { mRepository.receiptSave(body) },
            successBlock = { onSuccess(it.data) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /**
     * onSuccess gets the address as the server returns it after making it the default.
     */
    fun receiptSetDefault(id: Long, onSuccess: (Receipt) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.receiptSetDefault(id) },
            successBlock = { onSuccess(it.data) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /**
     * Only a success signal comes back, so a screen showing the list must remove the entry or
     * reload the list itself.
     */
    fun receiptDelete(id: Long, onSuccess: () -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.receiptDelete(id) },
            successBlock = { onSuccess() },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** Moves an unshipped order to another address. */
    fun commitOrderReceipt(
        goodsOrderId: Long,
        name: String,
        phone: String,
        provinceCityDistrict: String,
        address: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        // The order id and the new address fields are passed as separate values, not as a Receipt
        // or a saved address id.
        launchNetRequest(
            requestBlock = {
                mRepository.commitOrderReceipt(goodsOrderId, name, phone, provinceCityDistrict, address)
            },
            successBlock = { onSuccess() },
            errBlock = { _, msg -> onError(msg) },
        )
    }
}
