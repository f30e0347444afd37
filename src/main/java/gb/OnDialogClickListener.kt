package gb

/**
 * The two buttons of a DialogUtils dialog.
 */
interface OnDialogClickListener {
    fun onConfirm()

    fun onCancel()
}
