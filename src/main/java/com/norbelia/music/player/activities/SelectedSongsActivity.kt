package com.norbelia.music.player.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.lyrics.MediaItem
import app.music.ui.SongsAdapter
import com.norbelia.total.databinding.ActivitySelectedSongsBinding
import listener.SongClickListener
import music.MusicDeleter
import playback.MusicPlayer

/**
 * A title and its songs (one album's, one artist's). Tapping a song plays the list from it. The
 * screens are built by Hilt, because the song menu's VIP gate takes Hilt view models from the activity.
 */
abstract class SelectedSongsActivity : AppCompatActivity(), SongClickListener {

    private lateinit var adapter: SongsAdapter

    /** The title and the songs that the intent names; the adapter removes deleted songs from the list. */
    protected abstract fun titleAndSongs(): Pair<String, MutableList<MediaItem>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySelectedSongsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val (title, songs) = titleAndSongs()
        binding.toolbar.title = title
        binding.toolbar.setNavigationOnClickListener { finish() }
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
