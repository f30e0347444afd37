/*
 * Holds string-array resource ids as Java-visible fields.
 */
package app.core

object ArrayRes {
    @JvmField val debug_labels = R.array.debug_labels
    @JvmField val language_names = R.array.language_names
    @JvmField val theme_names = R.array.theme_names
    @JvmField val feedback_contact_types = R.array.feedback_contact_types
}
