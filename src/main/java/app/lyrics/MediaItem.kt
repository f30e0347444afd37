package app.lyrics

import java.io.Serializable

/**
 * One song of the device's media library (a MediaStore audio row). It travels whole as the
 * "music" extra and is cached as JSON under "delete_music", so it is Serializable and a data
 * class: a copy read back from the cache equals the row it was made from.
 */
data class MediaItem(
    @JvmField val id: Long = 0,
    /** The file name, e.g. "song.mp3". */
    @JvmField val name: String = "",
    @JvmField val title: String = "",
    @JvmField val artist: String = "",
    @JvmField val albumArtist: String? = null,
    @JvmField val album: String = "",
    @JvmField val genre: String? = null,
    @JvmField val path: String? = null,
    /** The folder that holds the file. */
    @JvmField val folder: String = "",
    @JvmField val trackNumber: Int = 0,
    @JvmField val year: Int = 0,
    /** In milliseconds; -1 when unknown. */
    @JvmField val duration: Long = 0,
    /** In bytes. */
    @JvmField val size: Long = 0,
    /** When the file was added, in seconds since the epoch. */
    @JvmField val date: Long = 0,
    /** The cover art's uri; "" when the song has none. */
    @JvmField val albumArt: String = "",
) : Serializable {
    val coverUri: String get() = albumArt
    val dateAdded: Long get() = date
}
