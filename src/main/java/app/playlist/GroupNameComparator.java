/*
 * Orders Album objects by title with case-sensitive String.compareTo. compare casts both raw
 * arguments to Album, and a null title throws.
 */
package app.playlist;

import app.lyrics.Album;

import java.util.Comparator;

public class GroupNameComparator implements Comparator {
    public int compareByName(Album group1, Album group2) {
        return group1.title.compareTo(group2.title);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((Album) o1, (Album) o2);
    }
}
