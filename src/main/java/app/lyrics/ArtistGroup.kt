package app.lyrics

import java.io.Serializable

/**
 * The albums of one artist, with its song and album counts.
 */
class ArtistGroup(
    @JvmField val name: String,
    @JvmField val albums: MutableList<Album>,
    @JvmField var songCount: Int,
    @JvmField var albumCount: Int,
) : Serializable
