package pages

import androidx.compose.ui.unit.dp

/**
 * The page settings AGBack draws with when a screen gives none of its own.
 */
object AGPageDefaults {
    /** Space between the page's content and the screen's left and right edges. */
    val contentPadding = 16.dp
}
