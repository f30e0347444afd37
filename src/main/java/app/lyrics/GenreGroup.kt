package app.lyrics

/**
 * A named section (the view model keys it by folder) and how many songs it holds.
 */
class GenreGroup(@JvmField var count: Int, @JvmField val name: String)
