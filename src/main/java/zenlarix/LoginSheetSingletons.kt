/*
 * Supplies two label and placeholder pairs and a submit label as composable lambdas held in an
 * object, so recompositions reuse the same instances. Text here comes from Material rather than
 * Material3, so default styling follows that library's theme.
 */
package zenlarix

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.core.StringRes
import app.theme.ColorTokens

internal object LoginSheetSingletons {
    val phoneLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(StringRes.firstFieldHint))
    }

    val phonePlaceholder: @Composable () -> Unit = @Composable {
        Text(text = stringResource(StringRes.firstFieldHint))
    }

    val codeLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(StringRes.secondFieldHint))
    }

    val codePlaceholder: @Composable () -> Unit = @Composable {
        Text(text = stringResource(StringRes.secondFieldHint))
    }

    /**
     * The RowScope receiver suits a Row-based button content slot. Color(ULong) treats the token's
     * value as packed colour bits, not as an ARGB integer.
     */
    val submitText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(StringRes.submitButtonText),
            color = Color(ColorTokens.buttonTextColor().toULong()),
            fontSize = 18.sp
        )
    }
}
