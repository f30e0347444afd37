/*
 * Gathers drawable resource ids for the toolbar back arrow and the help and dialog icons as
 * Java-visible fields.
 */
package app.core

object DrawableRes {
    @JvmField val ic_toolbar_back = R.drawable.ic_toolbar_back
    @JvmField val help_icon = R.drawable.help_icon
    @JvmField val ratingDialogIcon = R.drawable.rating_dialog_icon
    @JvmField val dialogIcon = R.drawable.dialog_icon
}
