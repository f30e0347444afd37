package listener;

import java.util.List;

import app.lyrics.MediaItem;

/**
 * Plays a list of songs from its first one: a tapped song with the songs after it, or the
 * shuffled list. The main activity implements it.
 */
public interface SongClickListener {
    void onSongClick(List<MediaItem> songs);
}
