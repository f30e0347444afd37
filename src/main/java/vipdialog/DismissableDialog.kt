/*
 * Wraps a DialogX CustomDialog so callers close it through DialogHandle.
 */
package vipdialog

import com.kongzue.dialogx.dialogs.CustomDialog

class DismissableDialog(
    private val dialog: CustomDialog,
) : DialogHandle {
    override fun dismiss() {
        dialog.dismiss()
    }
}
