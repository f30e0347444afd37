package app.lyrics

import java.io.Serializable

/**
 * The songs of one album. info holds the year of the album's first song.
 */
class Album(
    @JvmField val artist: String,
    @JvmField val title: String,
    @JvmField val info: String,
    @JvmField var duration: Long,
    @JvmField val songs: MutableList<MediaItem>,
) : Serializable
