package com.norbelia.total.activity.goods

import android.os.Bundle
import cf.b0_2
import cf.e2_2
import com.norbelia.total.activity.base.BaseActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import databinding.VideoFullScreenBinding

class VideoFullScreenActivity : BaseActivity() {

    lateinit var binding: VideoFullScreenBinding

    /**
     * Null until onCreate assigns it; the safe calls cover that.
     */
    private var player: b0_2? = null

    override fun getActionBarAndStatusBar(): ActionBarAndStatusBar {
        return ActionBarAndStatusBar.FullScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoFullScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 接收视频URL
        val videoUrl = intent.getStringExtra("video_url")
        // A missing "position" extra falls back to 0.
        val position = intent.getLongExtra("position", 0)

        player = b0_2.b_2(this).e()
        binding.playerView.B(player)

        // With a null or empty URL nothing is loaded, yet the player stays attached and the close
        // button still works.
        if (!videoUrl.isNullOrEmpty()) {
            val mediaItem = e2_2.e(videoUrl)
            player?.x(mediaItem)
            player?.i(position)
            player?.d()
            player?.h()
        }

        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.a()
    }
}
