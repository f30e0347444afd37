/*
 * Holds two shared composable lambdas that render, from string resources, the currency label text
 * and, within a Row, the currency button label.
 */
package ui.currency

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.core.StringRes

/**
 * 货币页面中复用的可组合文本内容。
 */
object CurrencySingletons {
    val currencyLabel: @Composable () -> Unit = { Text(stringResource(StringRes.currencyLabel)) }
    val buttonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(StringRes.currencyButtonLabel)) }
}
