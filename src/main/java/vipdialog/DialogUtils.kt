package vipdialog

import android.content.Context
import com.kongzue.dialogx.dialogs.MessageDialog
import gb.OnDialogClickListener

/**
 * A plain confirm dialog: icon, title, message, OK and Cancel. Each button closes the dialog
 * after telling the listener.
 */
object DialogUtils {
    fun showDialog(
        context: Context,
        iconRes: Int,
        title: String,
        message: String,
        listener: OnDialogClickListener,
    ) {
        MessageDialog.show(
            title,
            message,
            context.getString(android.R.string.ok),
            context.getString(android.R.string.cancel),
        ).setTitleIcon(iconRes)
            .setOkButton { _, _ ->
                listener.onConfirm()
                false
            }
            .setCancelButton { _, _ ->
                listener.onCancel()
                false
            }
    }
}
