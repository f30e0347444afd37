/*
 * Orders GenreGroup objects by name with case-sensitive String.compareTo. compare casts its raw
 * arguments, and a null name throws NullPointerException.
 */
package app.playlist;

import app.lyrics.GenreGroup;

import java.util.Comparator;

class SectionNameComparator implements Comparator {
    public int compareByName(GenreGroup group1, GenreGroup group2) {
        return group1.name.compareTo(group2.name);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((GenreGroup) o1, (GenreGroup) o2);
    }
}
