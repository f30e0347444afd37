package scaffold

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.core.StringRes
import pages.AGPageDefaults
import style.UiVersion

/**
 * The frame of a page: a top bar with a back icon and a title, and the content below it.
 * The title is [title] when given, else the activity's label.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AGBack(
    uiVersion: UiVersion = UiVersion.V1,
    pageConfig: AGPageDefaults = AGPageDefaults,
    title: Int? = null,
    navigationIcon: @Composable () -> Unit = { BackButton() },
    content: @Composable () -> Unit,
) {
    val label = (LocalContext.current as? Activity)?.title?.toString().orEmpty()
    val titleText = if (title != null) stringResource(title) else label
    Scaffold(
        topBar = {
            val text: @Composable () -> Unit = { Text(titleText, maxLines = 1) }
            if (uiVersion == UiVersion.V2) {
                CenterAlignedTopAppBar(title = text, navigationIcon = navigationIcon)
            } else {
                TopAppBar(title = text, navigationIcon = navigationIcon)
            }
        },
    ) { padding ->
        Box(
            Modifier
                .padding(padding)
                .padding(horizontal = pageConfig.contentPadding)
                .fillMaxSize(),
        ) {
            content()
        }
    }
}

/**
 * The back icon of the top bar: runs [onBack], or closes the screen when there is none.
 */
@Composable
fun BackButton(onBack: (() -> Unit)? = null) {
    val activity = LocalContext.current as? Activity
    IconButton(onClick = { if (onBack != null) onBack() else activity?.finish() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(StringRes.back))
    }
}
