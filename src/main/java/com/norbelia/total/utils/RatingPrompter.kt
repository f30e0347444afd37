/*
 * Counts launches under "launchCount" in the default MMKV store so that a store-rating dialog
 * shows once, when the count reaches 15. checkRatingPrompt never advances a count of 0, so
 * incrementLaunchCount must have run once before the prompt can be reached.
 */
package com.norbelia.total.utils

import app.core.DrawableRes
import app.core.StringRes
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.tencent.mmkv.MMKV
import vipdialog.DialogUtils
import gb.OnDialogClickListener

object RatingPrompter {

    private fun showRatingDialog(context: Context, onAfter: () -> Unit) {
        DialogUtils.showDialog(
            context,
            DrawableRes.ratingDialogIcon,
            context.getString(StringRes.ratingDialogTitle),
            context.getString(StringRes.ratingDialogMessage),
            listener = object : OnDialogClickListener {
                override fun onConfirm() {
                    IntentNavigator.openMarketDetails(context)

                    // onAfter waits for a button press, so the caller's next step follows the
                    // user's choice. Confirming opens the store page first.
                    onAfter.invoke()
                }

                override fun onCancel() {
                    onAfter.invoke()
                }
            }
        )
    }

    fun incrementLaunchCount() {
        val mmkv = MMKV.defaultMMKV()
        var launchCount = mmkv.getInt("launchCount", 0)
        // The cap of 25 stops writes once the count is past 15: 24 becomes 25, and 25 stays 25.
        if (launchCount < 25) {
            launchCount += 1
            mmkv.putInt("launchCount", launchCount)
        }
    }


    /**
     * Counts 1 to 14 increment and run onAfter at once. At 15 the dialog is shown and onAfter runs
     * after a button is pressed. For 0 and above 15, onAfter runs at once with no increment.
     */
    fun checkRatingPrompt(activity: FragmentActivity, onAfter: () -> Unit) {
        val mmkv = MMKV.defaultMMKV()
        val launchCount = mmkv.getInt("launchCount", 0)

        when {
            launchCount in 1..14 -> {
                incrementLaunchCount()
                onAfter()
                return
            }

            launchCount == 15 -> {
                showRatingDialog(activity) { onAfter() }
                // Incrementing right after showing, not in the callbacks, moves the count to 16 at
                // once, so later checks skip the prompt whatever the user picks.
                incrementLaunchCount()
                return
            }
        }

        onAfter()
    }


}
