package vipdialog

import android.content.Context
import app.core.StringRes
import gb.OnDialogClickListener

/**
 * The confirm dialog that a feature shows once the VIP gate let it through.
 */
object VipDialog {
    /** SongsAdapter reaches the dialog through this name. */
    val instance: VipDialog get() = this

    fun show(
        context: Context,
        iconRes: Int,
        message: String,
        onConfirm: () -> Unit,
        onDismissDialog: () -> Unit,
    ) {
        DialogUtils.showDialog(
            context,
            iconRes,
            context.getString(StringRes.vipDialogTitle),
            message,
            listener = object : OnDialogClickListener {
                override fun onConfirm() {
                    onConfirm.invoke()
                }

                override fun onCancel() {
                    onDismissDialog.invoke()
                }
            },
        )
    }
}
