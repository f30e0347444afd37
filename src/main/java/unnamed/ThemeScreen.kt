/*
 * Shows every theme of Theme.entries as a coloured dot in a three-column grid, and a tap passes
 * that theme to viewModel.select. The whole page is drawn inside AppTheme of the current choice.
 * Each dot is wrapped in its own AppTheme, so MaterialTheme.colorScheme.primary inside it is that
 * theme's primary colour. Names come from a string array matched to the entries by index.
 */
package unnamed

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.unit.dp
import app.core.ArrayRes
import app.core.StringRes
import com.norbelia.total.viewmodel.ThemeViewModel
import scaffold.AGBack
import theme.AppTheme
import app.theme.AppTheme as Theme

/**
 * The themes in a grid, each as a dot of its primary colour; tapping one chooses it, and the page
 * takes the chosen theme's colours at once.
 */
@Composable
fun ThemeScreen(viewModel: ThemeViewModel, activity: Activity) {
    val chosen = viewModel.theme.value
    val names = stringArrayResource(ArrayRes.theme_names)
    AppTheme(chosen) {
        AGBack(title = StringRes.theme_title) {
            LazyVerticalGrid(columns = GridCells.Fixed(3)) {
                // itemsIndexed supplies each entry's position, and that position picks its name
                // from the array, so the array must list names in the same order as Theme.entries.
                itemsIndexed(Theme.entries) { index, theme ->
                    Column(
                        Modifier
                            .clickable { viewModel.select(theme) }
                            .padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The ring colour is read here, outside the inner AppTheme, so it is the
                        // chosen theme's onBackground. Only the chosen dot gets a visible ring;
                        // the others get a transparent one.
                        val ring = if (theme == chosen) MaterialTheme.colorScheme.onBackground else Color.Transparent
                        AppTheme(theme) {
                            // The 5 dp padding between the 3 dp border and the filled circle
                            // leaves a gap, so the ring sits around the dot rather than on it.
                            Box(
                                Modifier
                                    .size(48.dp)
                                    .border(3.dp, ring, CircleShape)
                                    .padding(5.dp)
                                    .background(MaterialTheme.colorScheme.primary, CircleShape),
                            )
                        }
                        // getOrElse falls back to the entry's own name when the array is shorter
                        // than the entries: with five names and six themes, the sixth shows
                        // theme.name.
                        Text(names.getOrElse(index) { theme.name }, Modifier.padding(top = 4.dp))
                    }
                }
            }
        }
    }
}
