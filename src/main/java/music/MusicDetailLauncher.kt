/*
 * Opens the song detail screen behind a membership check and passes the song as the "music" extra.
 */
package music

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.lyrics.MediaItem
import com.norbelia.music.player.activities.MusicDetailActivity
import com.norbelia.total.utils.VipGate

object MusicDetailLauncher {

    fun openMusicDetail(fa: FragmentActivity, music: MediaItem) {
        // The launch is handed over only as the callback, so the screen opens only if the gate
        // invokes it.
        VipGate.requireVipOrIntegral(fa, doSomeThing = {
            startDetailActivity(fa, music)
        })
    }

    private fun startDetailActivity(activity: FragmentActivity, music: MediaItem) {
        activity.startActivity(Intent(activity, MusicDetailActivity::class.java).apply {
            putExtra("music", music)
        })
    }

}
