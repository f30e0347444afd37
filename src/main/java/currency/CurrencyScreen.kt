/*
 * Lists the currencies from AGCurrencyViewModel as radio rows. Tapping a row or its radio calls
 * select with that currency's code. The highlight follows viewModel.selected. The bottom button
 * calls save and then closes the activity.
 */
package currency

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.StringRes
import com.norbelia.total.viewmodel.AGCurrencyViewModel
import scaffold.AGBack
import ui.currency.CurrencySingletons

/**
 * The currencies to show prices in; the chosen one is kept when the button is pressed.
 */
@Composable
fun CurrencyScreen(viewModel: AGCurrencyViewModel, activity: Activity) {
    AGBack(title = StringRes.currency_title) {
        Column {
            CurrencySingletons.currencyLabel()
            // The weight lets the list take the space that is left, so the button stays below it
            // however long the list is.
            LazyColumn(Modifier.weight(1f)) {
                // Each row compares its code with selected.value, so one code is marked at most
                // unless codes repeat.
                items(viewModel.currencies) { currency ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.select(currency.code) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The radio calls select with the same code as the row, so tapping either
                        // gives the same result.
                        RadioButton(
                            selected = currency.code == viewModel.selected.value,
                            onClick = { viewModel.select(currency.code) },
                        )
                        // Symbol, two spaces, name, then the code in parentheses.
                        Text("${currency.symbol}  ${currency.name} (${currency.code})")
                    }
                }
            }
            // save runs before finish, so the choice is handed over while the activity is still
            // open.
            Button(
                onClick = {
                    viewModel.save()
                    activity.finish()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                content = CurrencySingletons.buttonLabel,
            )
        }
    }
}
