/*
 * Fills the agreement bottom dialog: on bind, the layout's ComposeView gets AgreeDialogContent
 * with the shared agreement state, the callback and the dialog, so the button can close it.
 */
package com.norbelia.total.utils

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import app.core.IdResources

/**
 * Puts the agree dialog's Compose content into the ComposeView of the bound layout.
 */
class AgreeDialogBinder(
    private val isAgree: MutableState<Boolean>,
    private val onAgree: () -> Unit,
    layoutId: Int,
) : OnBindView<BottomDialog>(layoutId) {
    private fun bindCompose(dialog: BottomDialog?, v: View) {
        // The bound layout must hold a ComposeView with this id, or the lookup yields null.
        val composeView = v.findViewById<ComposeView>(IdResources.composeView)
        composeView.setContent {
            AgreeDialogContent(isAgree, onAgree, dialog)
        }
    }

    override fun onBind(dialog: BottomDialog?, v: View) {
        bindCompose(dialog, v)
    }
}
