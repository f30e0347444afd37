package vipdialog

import android.app.Activity
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * A notice with one OK button; [onConfirm] runs when it is pressed.
 */
object WarnDialog {
    fun show(activity: Activity, title: String, message: String, onConfirm: () -> Unit) {
        MessageDialog.show(title, message, activity.getString(android.R.string.ok))
            .setCancelable(false)
            .setOkButton { _, _ ->
                onConfirm()
                false
            }
    }
}
