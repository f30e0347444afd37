package com.norbelia.total.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.norbelia.total.viewmodel.AGViewModel

/**
 * Leads the user to rate this app: in the store app [packageName] when it is installed, else on the
 * app's page of the developer's web market, in the browser.
 */
object AppRatingHelper {

    fun requestRating(activity: Activity, packageName: String, agViewModel: AGViewModel) {
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
            .setPackage(packageName)
        if (AppUpdateHelper.isPackageInstalled(activity, packageName) &&
            IntentNavigator.safeStartActivity(activity, store)
        ) {
            return
        }
        agViewModel.getMarketUrl { url -> IntentNavigator.safeStartActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
}
