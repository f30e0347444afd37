package com.norbelia.music.player.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.lyrics.Album
import app.lyrics.MediaItem
import app.music.ui.SongsAdapter
import com.norbelia.total.databinding.ActivitySelectedSongsBinding
import dagger.hilt.android.AndroidEntryPoint
import listener.SongClickListener
import music.MusicDeleter
import playback.MusicPlayer

/**
 * The songs of one album (extra "album"). Tapping a song plays the album from it. Built by Hilt,
 * because the song menu's VIP gate takes Hilt view models from the activity.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SelectedAlbumActivity : Hilt_SelectedAlbumActivity(), SongClickListener {

    private lateinit var adapter: SongsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySelectedSongsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val album = intent.getSerializableExtra("album") as Album
        binding.toolbar.title = album.title
        binding.toolbar.setNavigationOnClickListener { finish() }
        // A copy, because the adapter removes deleted songs from its list.
        adapter = SongsAdapter(this, album.songs.toMutableList(), this)
        binding.songList.layoutManager = LinearLayoutManager(this)
        binding.songList.adapter = adapter
    }

    override fun onSongClick(songs: List<MediaItem>) {
        MusicPlayer.getInstance().playSongs(this, songs)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The system's answer to a delete that needed the user's consent.
        MusicDeleter.handleActivityResult(this, requestCode, resultCode, adapter)
    }
}
