/*
 * Compose state for a contact screen. load clears any earlier error, then one request fills
 * contact on success or error on failure.
 */
package com.norbelia.total.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.norbelia.total.bean.ContactInfo
import com.norbelia.total.interfacee.net.AGContactApi
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The developer's contact details from the server; [error] holds the message of a failed load.
 */
@HiltViewModel
class AGContactViewModel @Inject constructor(
    private val api: AGContactApi,
) : BaseNetViewModel() {
    val contact = mutableStateOf<ContactInfo?>(null)
    val error = mutableStateOf<String?>(null)

    fun load(packageName: String) {
        // This is cleared before each load, so a retry does not keep showing the old failure.
        // contact is not cleared, so the last details stay visible while the request runs.
        error.value = null
        launchNetRequest(
            requestBlock = { api.contactInfo(packageName) },
            successBlock = { contact.value = it.data },
            errBlock = { _, msg -> error.value = msg },
        )
    }
}
