package com.norbelia.total.bean

import androidx.compose.ui.graphics.Color
import app.core.StringRes

/**
 * The state of a withdrawal as the server names it ([value]), with the colour and text it is
 * shown in.
 */
enum class WithdrawStatus(val value: String, val stringColor: Color, val stringResId: Int) {
    PENDING("pending", Color(0xFFFF9800), StringRes.withdraw_status_pending),
    SUCCESS("success", Color(0xFF4CAF50), StringRes.withdraw_status_success),
    REJECTED("rejected", Color(0xFFF44336), StringRes.withdraw_status_rejected);

    companion object {
        /** An unknown name counts as pending. */
        fun fromString(status: String): WithdrawStatus =
            entries.firstOrNull { it.value == status } ?: PENDING
    }
}
