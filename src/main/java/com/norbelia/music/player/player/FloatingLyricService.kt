/*
 * Shows song lyrics in a draggable overlay window above other apps and keeps it in step with the
 * shared MusicPlayer instance. onCreate builds and attaches the overlay, registers this service as
 * a playback callback, loads lyrics for the current song and listens for show/hide broadcasts. A
 * song change reloads the LRC entries, and each progress update turns the percentage into
 * milliseconds and shows the active line with the next one beneath it. The close button turns the
 * preference off and stops the service, and onDestroy then detaches the receiver, the callback and
 * the overlay.
 */
package com.norbelia.music.player.player

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.norbelia.music.player.MainActivity
import app.common.Prefs
import app.core.IdResources as IdRes
import app.core.LayoutRes
import app.core.StyleRes
import app.lyrics.LrcEntry
import app.lyrics.MediaItem
import music.LrcParser
import playback.MusicPlayer
import playback.PlaybackCallback

class FloatingLyricService : Service(), PlaybackCallback {

    private lateinit var windowManager: WindowManager
    private lateinit var floatingView: View
    private lateinit var lyricTextMain: TextView
    private lateinit var lyricTextSecond: TextView
    private lateinit var btnClose: ImageView

    /**
     * Shared by initFloatingView and the drag listener, which changes x and y in place and pushes
     * them back with updateViewLayout.
     */
    private lateinit var layoutParams: WindowManager.LayoutParams

    private var musicPlayer: MusicPlayer? = null
    private var currentSong: MediaItem? = null
    /**
     * Replaced on every refreshLyricText call; while it is empty, onProgressChanged and
     * updateLyricLine leave the text untouched.
     */
    private var lyrics: List<LrcEntry> = emptyList()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        // Must run before refreshLyricText, which writes to the lateinit text views this call
        // assigns.
        initFloatingView()

        musicPlayer = MusicPlayer.getInstance()
        musicPlayer?.addCallback(this)

        val songs = musicPlayer?.queue?.items
        // The song is only taken when the queue reports an item list; otherwise the placeholder
        // texts are shown.
        currentSong = if (songs != null) musicPlayer?.currentSong else null

        refreshLyricText()

        // Register receiver for show/hide floating lyric
        val filter = IntentFilter().apply {
            addAction("com.norbelia.music.playerlite.HIDE_FLOATING_LYRIC")
            addAction("com.norbelia.music.playerlite.SHOW_FLOATING_LYRIC")
        }
        // From Android 13, a receiver for app-defined broadcasts must state whether it is
        // exported; this one only accepts broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(lyricReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(lyricReceiver, filter)
        }
    }

    /**
     * Created as a property when the service is constructed, so it already exists when onCreate
     * registers it.
     */
    private val lyricReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.norbelia.music.playerlite.HIDE_FLOATING_LYRIC" -> {
                    if (::floatingView.isInitialized) {
                        floatingView.visibility = View.GONE
                    }
                }
                "com.norbelia.music.playerlite.SHOW_FLOATING_LYRIC" -> {
                    // Showing again also requires the saved preference, so a show broadcast cannot
                    // bring back an overlay the user turned off.
                    if (::floatingView.isInitialized && Prefs.isFloatingLyricEnabled(this@FloatingLyricService)) {
                        floatingView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun initFloatingView() {
        // Inflating through the app theme lets the layout resolve its theme attributes, since a
        // service context carries no activity theme.
        val themedContext = ContextThemeWrapper(this, StyleRes.Theme_AMP_Base)
        val inflater = LayoutInflater.from(themedContext)
        floatingView = inflater.inflate(LayoutRes.layout_floating_lyric, null)

        // initialize controls
        lyricTextMain = floatingView.findViewById(IdRes.lyric_text_main)
        lyricTextSecond = floatingView.findViewById(IdRes.lyric_text_second)
        btnClose = floatingView.findViewById(IdRes.btn_close)

        // Overlay window type depends on the API level
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE

        layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            android.graphics.PixelFormat.TRANSLUCENT
        ).apply {
            // With top-start gravity, x and y are pixel offsets from the top-left corner, so the
            // window starts 100 px in on each axis.
            gravity = Gravity.TOP or Gravity.START
            x = 100
            y = 100
        }

        // Add view to WindowManager
        windowManager.addView(floatingView, layoutParams)

        // Setup Close button click
        btnClose.setOnClickListener {
            // Turning the preference off first means later show broadcasts are ignored; onDestroy
            // then removes the window.
            Prefs.setFloatingLyricEnabled(this, false)
            stopSelf()
        }

        // Handle click to open main activity
        floatingView.findViewById<View>(IdRes.floating_container).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java).apply {
                action = "com.norbelia.music.playerlite.SHOW_PLAYER_DIALOG"
                // A service has no task of its own, so NEW_TASK is needed to start the activity
                // from here.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            startActivity(intent)
        }

        // Touch listener for dragging
        val dragLayout = floatingView.findViewById<View>(IdRes.drag_handle)
        val closeArea = floatingView.findViewById<View>(IdRes.close_area)

        dragLayout.setOnTouchListener(object : View.OnTouchListener {
            private var initialX = 0
            private var initialY = 0
            private var initialTouchX = 0f
            private var initialTouchY = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Stores the window origin and the raw screen touch point. Returning true
                        // claims the gesture so that move events follow.
                        initialX = layoutParams.x
                        initialY = layoutParams.y
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Moves the window by the finger's travel: window at (100,100) and touch
                        // at (300,400), then a move to (350,380) gives x=150, y=80.
                        layoutParams.x = initialX + (event.rawX - initialTouchX).toInt()
                        layoutParams.y = initialY + (event.rawY - initialTouchY).toInt()

                        // Update the layout location
                        windowManager.updateViewLayout(floatingView, layoutParams)
                        return true
                    }
                }
                // Other actions, such as the finger lifting, are not consumed.
                return false
            }
        })
    }

    override fun onSeekComplete(progress: Int) {}

    override fun onLyricsCleared() {}

    override fun onPlayerPause() {}

    override fun onStopRequested() {
        stopSelf()
    }

    override fun setCurrentSong(song: MediaItem?) {
        currentSong = song
        refreshLyricText()
    }

    /**
     * Progress is treated as a percentage of the duration: 25 with a 200000 ms song gives 50000
     * ms. The Long cast keeps the product from overflowing Int.
     */
    override fun onProgressChanged(progress: Int) {
        val duration = musicPlayer?.duration ?: 0
        if (duration > 0 && lyrics.isNotEmpty()) {
            val seekPosition = duration.toLong() * progress / 100
            updateLyricLine(seekPosition)
        }
    }

    /**
     * Scans from the end for the last entry whose time has passed. With entries at 0, 5000 and
     * 9000 ms, a position of 6000 picks index 1 and shows index 2 beneath it. This gives the
     * current line when the entries are in ascending time order.
     */
    private fun updateLyricLine(positionMs: Long) {
        if (lyrics.isEmpty()) return

        var activeIndex = -1
        for (i in lyrics.indices.reversed()) {
            if (lyrics[i].time <= positionMs) {
                activeIndex = i
                break
            }
        }

        if (activeIndex != -1) {
            val currentLyric = lyrics[activeIndex]
            // Comparing first skips setting identical text on every progress tick.
            if (lyricTextMain.text != currentLyric.text) {
                lyricTextMain.text = currentLyric.text
            }
            if (activeIndex + 1 < lyrics.size) {
                val nextLyric = lyrics[activeIndex + 1]
                if (lyricTextSecond.text != nextLyric.text) {
                    lyricTextSecond.text = nextLyric.text
                }
            } else {
                // The final line has no successor, so a placeholder takes the second slot.
                lyricTextSecond.text = "..."
            }
        } else {
            // Before first lyric
            lyricTextMain.text = lyrics[0].text
            lyricTextSecond.text = if (lyrics.size > 1) lyrics[1].text else "..."
        }
    }

    /**
     * Reads the current song's LRC file and picks what to show. With no song it shows fixed texts,
     * with no lyrics it shows the title and artist, and otherwise it shows the line at the
     * player's position.
     */
    private fun refreshLyricText() {
        val song = currentSong ?: run {
            lyricTextMain.text = "Music Player"
            lyricTextSecond.text = "Enjoy your music"
            return
        }

        val lyricFile = LrcParser.findLrcFile(song.path)
        lyrics = if (lyricFile != null) LrcParser.parseFile(lyricFile) else emptyList()

        if (lyrics.isEmpty()) {
            lyricTextMain.text = song.title
            lyricTextSecond.text = song.artist
        } else {
            val position = musicPlayer?.position ?: 0
            val duration = musicPlayer?.duration ?: 0
            if (duration > 0) {
                // Unlike onProgressChanged, the player's position is used directly as
                // milliseconds.
                updateLyricLine(position.toLong())
            } else {
                // With no known duration the position is not trusted, so the opening lines are
                // shown, with an empty second line when there is only one.
                lyricTextMain.text = lyrics[0].text
                lyricTextSecond.text = if (lyrics.size > 1) lyrics[1].text else ""
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(lyricReceiver)
        musicPlayer?.removeCallback(this)
        if (::floatingView.isInitialized) {
            // An error while removing the window is printed, and teardown ends without rethrowing
            // it.
            try {
                windowManager.removeView(floatingView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
