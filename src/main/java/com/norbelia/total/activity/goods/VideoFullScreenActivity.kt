/*
 * Plays one video full screen with Media3 ExoPlayer, taking the URL and start position from the
 * launching intent. onCreate builds the player and binds it to the layout's PlayerView. If a URL
 * was given, it seeks to the position and starts playback. onStop pauses the player and records
 * whether it was playing, onStart resumes it from that flag, and onDestroy releases it.
 */
package com.norbelia.total.activity.goods

import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.databinding.VideoFullScreenBinding

class VideoFullScreenActivity : AGBaseActivity() {

    lateinit var binding: VideoFullScreenBinding

    private var player: ExoPlayer? = null

    /**
     * Whether the video was playing when the screen left the front, so that it goes on when the
     * screen comes back.
     */
    private var playOnStart = false

    override fun getActionBarAndStatusBar(): ActionBarAndStatusBar {
        return ActionBarAndStatusBar.FullScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoFullScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 接收视频URL
        val videoUrl = intent.getStringExtra("video_url")
        // Start offset in milliseconds, as seekTo expects. It defaults to 0, so a launch without
        // it plays from the beginning.
        val position = intent.getLongExtra("position", 0)

        player = ExoPlayer.Builder(this).build()
        binding.playerView.player = player

        if (!videoUrl.isNullOrEmpty()) {
            val mediaItem = MediaItem.fromUri(videoUrl)
            player?.setMediaItem(mediaItem)
            player?.seekTo(position)
            player?.prepare()
            player?.play()
        }

        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        if (playOnStart) player?.play()
    }

    override fun onStop() {
        super.onStop()
        // This reads playWhenReady before pausing, because pause() sets it to false and the flag
        // would then always come out false.
        playOnStart = player?.playWhenReady == true
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }
}
