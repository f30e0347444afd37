/*
 * Makes a bottom sheet dialog whose content wraps the overridable closeContent in
 * BottomSheetRightTopClose and wires its onClose to dismiss().
 */
package app.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.bottomsheet.widget.BottomSheetRightTopClose

open class AGComposeBottomRightCloseSheetDialog : AGComposeBottomSheetDialog() {

    open val closeContent: @Composable ColumnScope.() -> Unit = {}
    /**
     * The getter builds a new lambda each time content is read.
     */
    override val content: @Composable () -> Unit
        get() = {
            BottomSheetRightTopClose(
                { closeContent() },
                onClose = { dismiss() }
            )
        }

}
