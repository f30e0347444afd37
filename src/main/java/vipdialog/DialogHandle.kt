package vipdialog

/**
 * What callers get back from a shown dialog: they can only dismiss it.
 */
interface DialogHandle {
    fun dismiss()
}
