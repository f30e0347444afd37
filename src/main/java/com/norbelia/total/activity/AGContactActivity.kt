/*
 * Hosts ContactScreen in Compose. It passes the screen a callback that only closes this activity,
 * a callback that calls IntentNavigator.launch and then closes it, the activity-scoped view model
 * and the app's package name.
 */
package com.norbelia.total.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.viewmodel.AGContactViewModel
import contact.ContactScreen

class AGContactActivity : BaseContactActivity() {
    private val viewModel: AGContactViewModel by viewModels()

    private fun finishScreen() {
        finish()
    }

    /**
     * Calling finish after the launch takes this screen off the back stack, so going back from the
     * launched screen skips it.
     */
    private fun launchAndFinish() {
        IntentNavigator.launch(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ContactScreen(
                { finishScreen() },
                { launchAndFinish() },
                viewModel,
                packageName
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }
}
