/*
 * Keeps at most one progress dialog at a time. show closes any earlier dialog before building a
 * new one. updateProgress sets the bar and puts the percentage after the stored title. dismiss
 * closes the dialog and clears both references.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.ProgressBar

/**
 * The one download progress dialog: a title with the percentage and a bar.
 */
object DownloadProgressDialog {
    private var dialog: AlertDialog? = null
    private var bar: ProgressBar? = null
    private var title = ""

    fun show(context: Context, title: String, cancelable: Boolean) {
        dismiss()
        // Stored so that each update can rebuild the title from it.
        this.title = title
        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        // With max 100, the percent goes straight into the bar.
        progress.max = 100
        progress.setPadding(48, 24, 48, 24)
        bar = progress
        dialog = AlertDialog.Builder(context).setTitle(title).setView(progress).setCancelable(cancelable).show()
    }

    /** [percent] from 0 to 100. */
    fun updateProgress(percent: Int) {
        bar?.progress = percent
        // For example, title "Update" at 42 becomes "Update 42%". With no dialog shown, nothing
        // changes.
        dialog?.setTitle("$title $percent%")
    }

    fun dismiss() {
        // It is closed only when showing, and the references are cleared either way.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
        bar = null
    }
}
