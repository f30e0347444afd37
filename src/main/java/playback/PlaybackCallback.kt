package playback

import app.lyrics.MediaItem

/**
 * What a listener of [MusicPlayer] hears. The player reports the song it starts
 * ([setCurrentSong]) and, while playing, how far it is ([onProgressChanged], in percent of the
 * duration).
 */
interface PlaybackCallback {
    fun onSeekComplete(progress: Int)
    fun onLyricsCleared()
    fun onPlayerPause()
    fun onStopRequested()
    fun setCurrentSong(song: MediaItem?)
    fun onProgressChanged(progress: Int)
}
