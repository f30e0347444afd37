/*
 * Draws a full-width card with the app icon beside a column of name, version, optional description
 * and a store-link line. These come from the context, the resources and AdminParams. The whole
 * card is one tap target that calls the caller's onClick; the link line is only styled text with
 * no handler of its own.
 */
package screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.core.ImageOptions
import app.core.StringRes
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.utils.AppInfoHelper

/**
 * The app's card on the about page: icon, name, version and description; tapping it leads to the
 * app's store page.
 */
@Composable
fun AGAdminCard(data: AdminParams, onClick: () -> Unit) {
    val context = LocalContext.current
    // Padding comes before clickable, so the 16 dp above and below the card stays outside the tap
    // area and its ripple.
    Card(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp)
            .clickable(onClick = onClick),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // With no content description, accessibility services skip the icon as decoration.
            Image(painterResource(ImageOptions.app_icon), contentDescription = null, Modifier.size(56.dp))
            Column(Modifier.padding(start = 16.dp)) {
                Text(AppInfoHelper.getAppName(context), style = MaterialTheme.typography.titleMedium)
                Text(
                    stringResource(StringRes.about_version, AppInfoHelper.getVersionName(context)),
                    style = MaterialTheme.typography.bodySmall,
                )
                // A null app_desc leaves out this line, and the rest of the column keeps its
                // order.
                data.app_desc?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                Text(
                    stringResource(StringRes.about_store_link),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
