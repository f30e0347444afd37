/*
 * Re-exports the feedback menu resource id as a Java-visible field.
 */
package app.core

object MenuRes {
    @JvmField val feedback_menu = R.menu.feedback_menu
}
