package com.norbelia.music.player.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.lyrics.ArtistGroup
import app.lyrics.MediaItem
import app.music.ui.SongsAdapter
import com.norbelia.total.databinding.ActivitySelectedSongsBinding
import dagger.hilt.android.AndroidEntryPoint
import listener.SongClickListener
import music.MusicDeleter
import playback.MusicPlayer

/**
 * The songs of one artist (extra "artist"), album by album. Tapping a song plays the list from it.
 * Built by Hilt, because the song menu's VIP gate takes Hilt view models from the activity.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SelectedArtistActivity : Hilt_SelectedArtistActivity(), SongClickListener {

    private lateinit var adapter: SongsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySelectedSongsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val artist = intent.getSerializableExtra("artist") as ArtistGroup
        binding.toolbar.title = artist.name
        binding.toolbar.setNavigationOnClickListener { finish() }
        val songs = artist.albums.flatMap { it.songs }.toMutableList()
        adapter = SongsAdapter(this, songs, this)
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
