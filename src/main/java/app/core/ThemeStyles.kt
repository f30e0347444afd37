/*
 * Exposes the bottom sheet dialog theme's style id as a Java-visible field.
 */
package app.core

object ThemeStyles {
    @JvmField val bottomSheetDialogTheme = R.style.BottomSheetDialogTheme
}
