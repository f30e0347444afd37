/*
 * Orders MediaItem objects by their long date, smallest first, via Long.compare. compare casts
 * both raw arguments to MediaItem.
 */
package app.playlist;

import app.lyrics.MediaItem;

import java.util.Comparator;

class DateComparator implements Comparator {
    public int compareByDate(MediaItem song1, MediaItem song2) {
        return Long.compare(song1.date, song2.date);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDate((MediaItem) o1, (MediaItem) o2);
    }
}
