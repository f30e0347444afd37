/*
 * Shows the contact details that AGContactViewModel loads for a package. A loading indicator shows
 * until the contact or an error arrives. Each non-empty detail is a row that copies its value when
 * tapped. A button under the content always offers the way into the app.
 */
package contact

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.core.StringRes
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.viewmodel.AGContactViewModel
import loading.LoadingIndicator
import scaffold.AGBack
import scaffold.BackButton

/**
 * The developer's contact details for [packageName]; tapping one copies it. [onClose] leaves the
 * page, [onLaunch] goes on into the app.
 */
@Composable
fun ContactScreen(
    onClose: () -> Unit,
    onLaunch: () -> Unit,
    viewModel: AGContactViewModel,
    packageName: String,
) {
    // Kept for the clipboard copy in each row's click handler.
    val context = LocalContext.current
    // Keyed on packageName, so load runs on the first composition and again only when the package
    // changes, not on every recomposition.
    LaunchedEffect(packageName) { viewModel.load(packageName) }
    AGBack(title = StringRes.contact_title, navigationIcon = { BackButton(onClose) }) {
        // Reading both State values here makes the screen recompose when either one changes.
        val contact = viewModel.contact.value
        val error = viewModel.error.value
        Column {
            // A loaded contact wins over an error. With neither, the loading indicator shows.
            when {
                // Pairs with an empty value are dropped. For example, a contact with only email
                // and phone set gives two rows, in the listed order.
                contact != null -> listOf(
                    StringRes.contact_qq to contact.qq,
                    StringRes.contact_wechat to contact.wechat,
                    StringRes.contact_email to contact.email,
                    StringRes.contact_phone to contact.phone,
                    StringRes.contact_work_time to contact.work_time,
                ).filter { it.second.isNotEmpty() }.forEach { (label, value) ->
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clickable { ClipboardUtils.copyAndToast(context, value) }
                            .padding(vertical = 12.dp),
                    ) {
                        // The label comes from resources; the value below it is shown as the
                        // server gave it.
                        Text(stringResource(label), style = MaterialTheme.typography.bodySmall)
                        Text(value, style = MaterialTheme.typography.bodyLarge)
                    }
                    // Each row gets its own divider, the last one included.
                    HorizontalDivider()
                }
                // The error text is shown as it is, with no retry.
                error != null -> Text(error, Modifier.padding(vertical = 16.dp))
                else -> Box(Modifier.weight(1f)) { LoadingIndicator() }
            }
            // Outside the when, so this button shows while loading, on error and with the contact.
            Button(onClick = onLaunch, modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
                Text(stringResource(StringRes.contact_enter_app))
            }
        }
    }
}
