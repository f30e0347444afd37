/*
 * Gives SelectedSongsActivity one artist's name as the title and that artist's songs, read from
 * the intent's "artist" extra.
 */
package com.norbelia.music.player.activities

import app.lyrics.ArtistGroup
import app.lyrics.MediaItem
import dagger.hilt.android.AndroidEntryPoint

/** The songs of one artist (extra "artist"), album by album. */
@AndroidEntryPoint(SelectedSongsActivity::class)
class SelectedArtistActivity : Hilt_SelectedArtistActivity() {

    override fun titleAndSongs(): Pair<String, MutableList<MediaItem>> {
        val artist = intent.getSerializableExtra("artist") as ArtistGroup
        // The albums are joined in their stored order. The result is a fresh mutable list, so the
        // adapter can drop deleted songs without touching the ArtistGroup.
        return artist.name to artist.albums.flatMap { it.songs }.toMutableList()
    }
}
