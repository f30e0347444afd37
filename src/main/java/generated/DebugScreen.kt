/*
 * Shows build and runtime facts as label and value pairs on a scrolling page under AGBack. The
 * labels come from the debug_labels string array and the values from a fixed list, and the two are
 * paired by position.
 */
package generated

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.unit.dp
import app.core.AppContext
import app.core.ArrayRes
import app.core.StringRes
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.utils.AppInfoHelper
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.utils.ManifestMetaData
import scaffold.AGBack

/**
 * The debug page: what this build runs with (package, version, channel, server, device id,
 * debug mode).
 */
class DebugScreen {
    companion object {
        /**
         * Returns the page as a lambda, so a host can take the content without making a composable
         * call of its own.
         */
        fun content(): @Composable () -> Unit = { DebugContent() }
    }
}

@Composable
private fun DebugContent() {
    val context = LocalContext.current
    val labels = stringArrayResource(ArrayRes.debug_labels)
    // The order must match debug_labels: package, version name with the code in brackets, channel
    // meta-data, base URL, device id, debug flag.
    val values = listOf(
        context.packageName,
        "${AppInfoHelper.getVersionName(context)} (${AppInfoHelper.getVersionCode(context)})",
        ManifestMetaData.getMetaDataValue(context, "UMENG_CHANNEL"),
        ServerUrlConfig.ANGUO_BASE_URL,
        DeviceUtils.getDeviceId(context),
        AppContext.debug.toString(),
    )
    AGBack(title = StringRes.debug_title) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // zip stops at the shorter list. With five labels the debug flag is not shown, and any
            // labels past the sixth are dropped.
            labels.zip(values).forEach { (label, value) ->
                Column(Modifier.padding(vertical = 8.dp)) {
                    Text(label, style = MaterialTheme.typography.bodySmall)
                    Text(value, style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }
}
