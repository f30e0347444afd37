package generated

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.core.StringRes
import com.tencent.mmkv.MMKV
import scaffold.AGBack

/**
 * The youth mode page: what the mode is, whether it is on, and the button that turns it on or off
 * (kept in MMKV "youth_mode").
 */
class YouthModScreen {
    companion object {
        const val KEY_YOUTH_MODE = "youth_mode"

        fun content(): @Composable () -> Unit = { YouthModContent() }
    }
}

@Composable
private fun YouthModContent() {
    var enabled by remember { mutableStateOf(MMKV.defaultMMKV().decodeBool(YouthModScreen.KEY_YOUTH_MODE, false)) }
    AGBack(title = StringRes.youth_mode_title) {
        Column {
            Text(stringResource(StringRes.youth_mode_desc), Modifier.padding(vertical = 16.dp))
            Text(
                stringResource(if (enabled) StringRes.youth_mode_state_on else StringRes.youth_mode_state_off),
                style = MaterialTheme.typography.titleMedium,
            )
            Button(
                onClick = {
                    enabled = !enabled
                    MMKV.defaultMMKV().encode(YouthModScreen.KEY_YOUTH_MODE, enabled)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
            ) {
                Text(stringResource(if (enabled) StringRes.youth_mode_turn_off else StringRes.youth_mode_turn_on))
            }
        }
    }
}
