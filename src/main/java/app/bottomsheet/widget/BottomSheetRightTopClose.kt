/*
 * Lays out a bottom sheet body as a full-width column: a row holding only a close icon pinned to
 * the top right, then the caller's content, indented 24 dp with 12 dp between children.
 */
package app.bottomsheet.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A bottom sheet body with a close button at its top right; [onClose] runs when it is pressed.
 */
@Composable
fun BottomSheetRightTopClose(content: @Composable ColumnScope.() -> Unit, onClose: () -> Unit) {
    // Only the top corners are rounded, so the sheet meets the bottom of the screen squarely, and
    // the 16 dp bottom padding keeps content off that edge.
    Column(
        Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.surface,
                RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            )
            .padding(bottom = 16.dp)
    ) {
        Box(Modifier.fillMaxWidth()) {
            // The button only calls onClose; hiding the sheet is up to the caller.
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd)) {
                // With a null content description, accessibility services read no label for this
                // button.
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
        Column(
            Modifier.padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content
        )
    }
}
