package com.norbelia.music.player.activities

import app.lyrics.Album
import app.lyrics.MediaItem
import dagger.hilt.android.AndroidEntryPoint

/** The songs of one album (extra "album"). */
@AndroidEntryPoint(SelectedSongsActivity::class)
class SelectedAlbumActivity : Hilt_SelectedAlbumActivity() {

    override fun titleAndSongs(): Pair<String, MutableList<MediaItem>> {
        val album = intent.getSerializableExtra("album") as Album
        // A copy, because the adapter removes deleted songs from its list.
        return album.title to album.songs.toMutableList()
    }
}
