/*
 * Shows the feedback list in Compose and connects its actions to other screens and dialogs. Adding
 * feedback opens an editor through a result launcher, and an OK result makes the view model reload
 * the list. Tapping a file opens a video or image viewer by its qiniuKey. Deleting first asks for
 * confirmation, then calls the view model, and pops the navigation back stack once it calls back.
 */
package com.norbelia.total.activity

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackFiles
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.viewmodel.AGFeedBackViewModel
import dialog.FeedbackDialogs
import feedback.FeedbackListScreen

class AGFeedbackListActivity : BaseFeedbackListActivity() {

    @get:JvmName("viewModelProperty") private val viewModel: AGFeedBackViewModel by viewModels()
    /**
     * It is registered in a field initializer so that registration happens before the activity
     * starts, as registerForActivityResult requires. Any result code other than RESULT_OK, such as
     * a cancelled editor, leaves the list as it is.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.refreshFeedbackList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the support action bar and then detaches it, leaving the Compose content as the
        // only UI.
        supportActionBar?.hide()
        setSupportActionBar(null)

        setContent {
            // The controller is remembered across recompositions, and the same instance goes to
            // the screen and to the delete path, so popBack acts on the stack the screen uses.
            val navController = rememberNavController()

            FeedbackListScreen(
                viewModel,
                navController,
                { openFeedbackEditor() },
                { file -> openFeedbackFile(file) },
                { item -> confirmDelete(item, navController) }
            )
        }
    }

    private fun openFeedbackEditor() {
        resultLauncher.launch(
            IntentNavigator.createFeedbackIntent(
                this, "", "", "", "",
                "意见反馈", false
            )
        )
    }

    private fun openFeedbackFile(file: FeedbackFiles) {
        // Only an isVideo of 1 selects the video viewer; any other value, including 0, opens the
        // image viewer.
        if (file.isVideo == 1) {
            IntentNavigator.openVideo(this, file.qiniuKey)
        } else {
            IntentNavigator.openImage(this, file.qiniuKey)
        }
    }

    private fun confirmDelete(item: FeedbackDto, navController: NavHostController) {
        FeedbackDialogs.showDeleteDialog(this) {
            deleteFeedbackItem(item, navController)
        }
    }

    private fun deleteFeedbackItem(item: FeedbackDto, navController: NavHostController) {
        // popBack runs only inside the callback given to deleteFeedback, so the screen stays until
        // the view model invokes it.
        viewModel.deleteFeedback(item.id) {
            popBack(navController)
        }
    }

    private fun popBack(navController: NavHostController) {
        navController.popBackStack()
    }

    // Getters
    fun getResultLauncher() = resultLauncher
    fun getViewModel() = viewModel
}
