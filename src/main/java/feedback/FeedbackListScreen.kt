/*
 * Shows a two-page feedback browser on one NavHost: a paged list and a detail page for the picked
 * item. A click in the list stores the item in the view model's selectedFeedback and then
 * navigates, and the detail page reads that state back instead of a navigation argument. Both
 * pages share FeedbackTopBar, whose back arrow sends a system back press. Adding, opening files
 * and deleting are left to the caller's lambdas.
 */
package feedback

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.core.StringRes
import coil.compose.rememberAsyncImagePainter
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackFiles
import com.norbelia.total.viewmodel.AGFeedBackViewModel

/**
 * The feedback the user has sent: a paged list ("list") and one feedback with its files
 * ("detail"). onAdd writes new feedback, onOpenFile shows a file, onDelete asks to delete the
 * feedback shown in the detail page.
 */
@Composable
fun FeedbackListScreen(
    viewModel: AGFeedBackViewModel,
    navController: NavHostController,
    onAdd: () -> Unit,
    onOpenFile: (FeedbackFiles) -> Unit,
    onDelete: (FeedbackDto) -> Unit,
) {
    NavHost(navController = navController, startDestination = "list") {
        composable("list") {
            FeedbackList(viewModel, onAdd) { item ->
                viewModel.selectedFeedback.value = item
                // The selection is written on the line above before navigating, so the detail page
                // finds it when it composes.
                navController.navigate("detail")
            }
        }
        composable("detail") {
            // A null selection leaves the detail page with an empty body under its top bar.
            FeedbackDetail(viewModel.selectedFeedback.value, onOpenFile, onDelete)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FeedbackTopBar(title: String, actions: @Composable () -> Unit = {}) {
    // The back arrow goes through the dispatcher instead of popping directly. On the detail page
    // the NavHost's back handling returns to the list; on the list page the press goes on to the
    // activity.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = { backDispatcher?.onBackPressed() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(StringRes.feedback_back))
            }
        },
        actions = { actions() },
    )
}

@Composable
private fun FeedbackList(
    viewModel: AGFeedBackViewModel,
    onAdd: () -> Unit,
    onOpen: (FeedbackDto) -> Unit,
) {
    val pagingItems = viewModel.feedbackList.collectAsLazyPagingItems()
    Scaffold(
        topBar = {
            FeedbackTopBar(stringResource(StringRes.feedback_list_title)) {
                IconButton(onClick = onAdd) {
                    Icon(Icons.Filled.Add, stringResource(StringRes.feedback_add))
                }
            }
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
        ) {
            // Only the refresh state picks the full-page placeholders; append loading and append
            // errors are not shown here.
            val refresh = pagingItems.loadState.refresh
            // Branches are checked in order, and the first three apply only with zero items, so a
            // refresh that is loading or has failed still shows any items already loaded. Example:
            // refresh is Loading with itemCount 5, so the spinner, error and empty branches are
            // skipped and the LazyColumn is drawn.
            when {
                refresh is LoadState.Loading && pagingItems.itemCount == 0 ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))

                // Tapping the error text retries the failed load.
                refresh is LoadState.Error && pagingItems.itemCount == 0 ->
                    Text(
                        text = stringResource(StringRes.feedback_list_error),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .clickable { pagingItems.retry() }
                            .padding(16.dp)
                    )

                // Reached only when refresh is neither Loading nor Error, so the load finished
                // with no items.
                pagingItems.itemCount == 0 ->
                    Text(
                        text = stringResource(StringRes.feedback_list_empty),
                        modifier = Modifier.align(Alignment.Center)
                    )

                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Reading pagingItems[index] also tells paging which position is on screen,
                    // and this is what triggers later pages. An entry that is null (not loaded
                    // yet) or not a FeedbackDto draws nothing.
                    items(count = pagingItems.itemCount) { index ->
                        val item = pagingItems[index] as? FeedbackDto
                        if (item != null) {
                            FeedbackRow(item) { onOpen(item) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun FeedbackRow(item: FeedbackDto, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clickable(onClick = onClick)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The content is cut to two lines with an ellipsis here; the detail page shows it in
            // full.
            Text(
                text = item.content,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge
            )
            // Category and creation time are joined by two spaces, the same line the detail page
            // shows.
            Text(
                text = "${item.category}  ${item.create_time}",
                color = Color.Gray,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}

@Composable
private fun FeedbackDetail(
    item: FeedbackDto?,
    onOpenFile: (FeedbackFiles) -> Unit,
    onDelete: (FeedbackDto) -> Unit,
) {
    // When item is null, return@Scaffold leaves the body empty, but the top bar is still drawn so
    // the user can go back.
    Scaffold(
        topBar = { FeedbackTopBar(stringResource(StringRes.feedback_detail_title)) }
    ) { padding ->
        if (item == null) return@Scaffold
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Text(
                text = "${item.category}  ${item.create_time}",
                color = Color.Gray,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = item.content,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(top = 8.dp)
            )
            // The contact line is left out when empty; the label and the value are joined by a
            // full-width colon.
            if (item.contact.isNotEmpty()) {
                Text(
                    text = stringResource(StringRes.feedback_contact_label) + "：" + item.contact,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.padding(top = 12.dp)
            ) {
                // Each thumbnail opens its own file through onOpenFile.
                item.files.forEach { file ->
                    FeedbackFileThumb(file) { onOpenFile(file) }
                }
            }
            // The button only hands the item to onDelete; any deletion or confirmation is up to
            // the caller.
            Button(
                onClick = { onDelete(item) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
            ) {
                Text(stringResource(StringRes.feedback_delete_ok))
            }
        }
    }
}

/**
 * An image shows itself; a video shows a play mark, since only the video page can play it.
 */
@Composable
private fun FeedbackFileThumb(file: FeedbackFiles, onClick: () -> Unit) {
    // Both branches share one modifier: a 64dp square with a light grey backdrop behind an image
    // that has not loaded, clickable as a whole.
    val modifier = Modifier
        .size(64.dp)
        .background(Color(0xFFE3E6EB))
        .clickable(onClick = onClick)
    // Only isVideo == 1 counts as a video; any other value is loaded as an image.
    if (file.isVideo == 1) {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Icon(Icons.Filled.PlayArrow, stringResource(StringRes.feedback_video))
        }
    } else {
        // qiniuKey is passed to Coil as the image source, and Crop fills the square by cutting off
        // the longer side.
        Image(
            painter = rememberAsyncImagePainter(file.qiniuKey),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = modifier
        )
    }
}
