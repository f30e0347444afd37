package dialog

import android.app.Activity
import app.core.StringRes
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * The confirmations of the feedback screens: leaving the form, deleting a file or a feedback.
 */
object FeedbackDialogs {

    /**
     * titleIsDefault picks the feedback wording over the request wording; filesOnly says that
     * only files, no text, would be lost. onConfirm runs on OK; cancel keeps the form.
     */
    fun showExitDialog(
        activity: Activity,
        titleIsDefault: Boolean,
        filesOnly: Boolean,
        onConfirm: () -> Unit
    ) {
        val title = if (titleIsDefault) StringRes.feedback_exit_title else StringRes.feedback_exit_request_title
        val message = if (filesOnly) StringRes.feedback_exit_files_message else StringRes.feedback_exit_message
        MessageDialog.show(
            activity.getString(title),
            activity.getString(message),
            activity.getString(StringRes.feedback_exit_ok),
            activity.getString(android.R.string.cancel)
        ).setOkButton { _, _ ->
            onConfirm()
            false
        }
    }

    /**
     * onConfirm runs on OK; cancel deletes nothing.
     */
    fun showDeleteDialog(activity: Activity, onConfirm: () -> Unit) {
        MessageDialog.show(
            activity.getString(StringRes.feedback_delete_title),
            activity.getString(StringRes.feedback_delete_message),
            activity.getString(StringRes.feedback_delete_ok),
            activity.getString(android.R.string.cancel)
        ).setOkButton { _, _ ->
            onConfirm()
            false
        }
    }
}
