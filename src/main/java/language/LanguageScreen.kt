package language

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.unit.dp
import app.core.ArrayRes
import app.core.StringRes
import com.norbelia.total.viewmodel.AGLanguageViewModel
import scaffold.AGBack

/**
 * The languages offered, the current one marked; tapping another applies it.
 */
@Composable
fun LanguageScreen(viewModel: AGLanguageViewModel, activity: Activity) {
    val names = stringArrayResource(ArrayRes.language_names)
    AGBack(title = StringRes.language_title) {
        LazyColumn {
            itemsIndexed(viewModel.languages) { index, tag ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.select(tag) }
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = tag == viewModel.current.value, onClick = { viewModel.select(tag) })
                    Text(names.getOrElse(index) { tag })
                }
            }
        }
    }
}
