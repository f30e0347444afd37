/*
 * Orders ArtistGroup objects by name with case-sensitive String.compareTo. compare casts both raw
 * arguments, so any other type throws ClassCastException.
 */
package app.playlist;

import app.lyrics.ArtistGroup;

import java.util.Comparator;

public class ArtistNameComparator implements Comparator {
    public int compareByName(ArtistGroup group1, ArtistGroup group2) {
        return group1.name.compareTo(group2.name);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((ArtistGroup) o1, (ArtistGroup) o2);
    }
}
