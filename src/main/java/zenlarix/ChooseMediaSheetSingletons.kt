/*
 * Holds one shared title lambda in an object, so callers reuse one instance. Its RowScope receiver
 * lets it fill a Row-based slot.
 */
package zenlarix

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.core.StringRes

internal object ChooseMediaSheetSingletons {
    val title: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(StringRes.chooseMediaButtonText),
            style = MaterialTheme.typography.body1.copy(
                fontWeight = FontWeight.Bold,
            )
        )
    }
}
