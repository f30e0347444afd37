/*
 * Draws the agreement dialog's body in Compose as a full-width column holding the agreement
 * checkbox and a button. A click on the button runs agreeAndDismiss. That writes true into the
 * shared state, calls the caller's callback and then closes the dialog, so the state is already
 * set when the callback reads it.
 */
package com.norbelia.total.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.kongzue.dialogx.dialogs.BottomDialog
import app.core.StringRes
import unnamed.AgreementCheckbox

/**
 * Agreement toggle with a button that marks the agreement as accepted,
 * runs [onAgree] and closes [dialog].
 */
@Composable
fun AgreeDialogContent(
    isAgree: MutableState<Boolean>,
    onAgree: () -> Unit,
    dialog: BottomDialog?
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 32.dp, vertical = 16.dp)
    ) {
        // Receives the same MutableState as the button handler, so the checkbox and the button
        // both act on one value. The second argument is passed as false.
        AgreementCheckbox(isAgree, false)
        Button(
            onClick = {
                agreeAndDismiss(
                    isAgree,
                    onAgree,
                    dialog
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 16.dp)
                .height(IntrinsicSize.Max),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colorScheme.primary),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text(text = stringResource(StringRes.agreeAndLogin))
        }
    }
}

private fun agreeAndDismiss(
    isAgree: MutableState<Boolean>,
    onAgree: () -> Unit,
    dialog: BottomDialog?
) {
    // Set before onAgree so the callback sees the agreement as accepted, even if the box was never
    // ticked.
    isAgree.value = true
    onAgree()
    // A null dialog skips only the dismissal; the state change and the callback still run.
    if (dialog != null) {
        dialog.dismiss()
    }
}
