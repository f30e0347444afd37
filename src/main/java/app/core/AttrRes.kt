/*
 * Re-exports the AppCompat searchViewStyle attribute id as a Java-visible field.
 */
package app.core

object AttrRes {
    @JvmField val searchViewStyle = androidx.appcompat.R.attr.searchViewStyle
}
