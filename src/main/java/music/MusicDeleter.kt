/*
 * Finishes a song deletion once an activity result comes back. The song waiting for removal is
 * read back as JSON from key-value storage, its media-store URI is rebuilt from its id, and that
 * row is deleted. On success the adapter drops the song; on failure the error is logged and its
 * message is shown.
 */
package music

import android.app.Activity
import android.content.ContentUris
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import app.common.StringIds
import app.lyrics.MediaItem
import app.music.util.MusicUtils
import app.music.ui.SongsAdapter
import com.norbelia.total.utils.LogUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import toast.ToastUtil

object MusicDeleter {

    /**
     * Returns true when the song waiting under "delete_music" was deleted.
     */
    fun handleActivityResult(
        activity: FragmentActivity,
        requestCode: Int,
        resultCode: Int,
        adapter: SongsAdapter,
    ): Boolean {
        // Any other request code, or a result that is not OK, returns false without reading
        // storage.
        if (requestCode != 1234) return false
        if (resultCode != Activity.RESULT_OK) return false

        val deleteMusicJson = MMKV.defaultMMKV().decodeString("delete_music")
        // A missing or empty stored string yields no song and a false result.
        val removeSong: MediaItem? = if (deleteMusicJson != null && deleteMusicJson.isNotEmpty()) {
            Gson().fromJson<MediaItem>(
                deleteMusicJson,
                MediaItem::class.java
            )
        } else {
            null
        }
        if (removeSong != null) {
            LogUtils.debug("MusicIntentUtils", "MusicIntentUtils music " + removeSong.name)
            val songUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                removeSong.id
            )

            // The media-scan broadcast is sent before the delete, whether or not the delete then
            // succeeds.
            activity.sendBroadcast(MusicUtils.createMediaScanIntent(songUri))

            try {
                activity.contentResolver.delete(songUri, null, null)
                ToastUtil.show(StringIds.deleteSuccess)
                adapter.removeSong(removeSong)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.debug("MusicIntentUtils", "MusicIntentUtils music " + e.message)
                ToastUtil.show(e.message)
            }
        }
        return false
    }
}
