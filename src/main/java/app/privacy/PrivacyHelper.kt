package app.privacy

import androidx.appcompat.app.AppCompatActivity
import app.core.AppInitializer

object PrivacyHelper {

    /**
     * Until the user has agreed, the activity hands itself on to the splash, which shows the policy
     * screen and comes back to this activity after Agree.
     */
    fun show(activity: AppCompatActivity) {
        if (!AppInitializer.isPrivacyAgreed()) {
            AppInitializer.rememberMainActivity(activity, activity.javaClass)
        }
    }
}
