package playback

import android.content.ContentUris
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import app.lyrics.MediaItem

/**
 * The one player of the app, over Android's MediaPlayer. [playSongs] plays a list from its first
 * song, going on to the next one when a song ends; the callbacks hear each song start and, twice a
 * second while playing, the progress. Use it from the main thread.
 */
class MusicPlayer private constructor() {

    /** The list being played and the index of the current song in it. */
    class Queue(val items: List<MediaItem>) {
        var index = 0
    }

    var queue: Queue? = null
        private set
    var currentSong: MediaItem? = null
        private set

    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false
    private val callbacks = mutableListOf<PlaybackCallback>()
    private val handler = Handler(Looper.getMainLooper())

    /** The current song's length in ms; 0 while nothing is prepared. */
    val duration: Int
        get() = if (prepared) mediaPlayer?.duration ?: 0 else 0

    /** The playing position in ms; 0 while nothing is prepared. */
    val position: Int
        get() = if (prepared) mediaPlayer?.currentPosition ?: 0 else 0

    val isPlaying: Boolean
        get() = prepared && mediaPlayer?.isPlaying == true

    private val progressTick = object : Runnable {
        override fun run() {
            val length = duration
            if (isPlaying && length > 0) {
                val progress = (position.toLong() * 100 / length).toInt()
                callbacks.toList().forEach { it.onProgressChanged(progress) }
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    fun addCallback(callback: PlaybackCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: PlaybackCallback) {
        callbacks.remove(callback)
    }

    /**
     * Plays songs from the first one. An empty list stops the player.
     */
    fun playSongs(context: Context, songs: List<MediaItem>) {
        queue = Queue(songs.toList())
        play(context.applicationContext, 0)
    }

    private fun play(context: Context, index: Int) {
        val items = queue?.items ?: return
        var i = index
        // A song that cannot be opened is skipped.
        while (i < items.size) {
            if (start(context, items[i])) {
                queue?.index = i
                val song = items[i]
                currentSong = song
                callbacks.toList().forEach { it.setCurrentSong(song) }
                handler.removeCallbacks(progressTick)
                handler.post(progressTick)
                return
            }
            i++
        }
        // The end of the list.
        release()
    }

    private fun start(context: Context, song: MediaItem): Boolean {
        release()
        val player = MediaPlayer()
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id)
        return try {
            player.setDataSource(context, uri)
            player.prepare()
            player.setOnCompletionListener { play(context, (queue?.index ?: 0) + 1) }
            mediaPlayer = player
            prepared = true
            player.start()
            true
        } catch (e: Exception) {
            Log.w(TAG, "cannot play $uri", e)
            player.release()
            false
        }
    }

    private fun release() {
        handler.removeCallbacks(progressTick)
        prepared = false
        mediaPlayer?.release()
        mediaPlayer = null
    }

    companion object {
        private const val TAG = "MusicPlayer"
        private const val PROGRESS_INTERVAL_MS = 500L
        private var instance: MusicPlayer? = null

        @JvmStatic
        fun getInstance(): MusicPlayer {
            return instance ?: MusicPlayer().also { instance = it }
        }
    }
}
