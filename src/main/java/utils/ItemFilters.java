/*
 * Builds sorted or filtered copies of album, artist and song lists. Each sort copies its input
 * into a new ArrayList and sorts that with one comparator, reversed on request. Each filter walks
 * the input and keeps the items whose text fields contain the query. Matching lowercases the
 * item's text but not the query.
 */
package utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.lyrics.Album;
import app.lyrics.ArtistGroup;
import app.lyrics.MediaItem;
import app.playlist.ArtistNameComparator;
import app.playlist.GroupNameComparator;

/**
 * Sorting and searching for the song, artist and album pages. Every method returns a new list and
 * leaves the one it was given unchanged, because the pages clear that list before adding the
 * result. Queries arrive lowercased.
 */
public abstract class ItemFilters {

    public static List<Album> sortAlbumsByTitle(List<Album> albums, boolean reversed) {
        return sorted(albums, new GroupNameComparator(), reversed);
    }

    public static List<Album> sortAlbumsByTrackCount(List<Album> albums, boolean reversed) {
        // Albums with the same number of songs keep their input order, because List.sort is
        // stable.
        return sorted(albums, Comparator.comparingInt((Album album) -> album.songs.size()), reversed);
    }

    /**
     * An album's info holds its year; one that is not a number counts as 0.
     */
    public static List<Album> sortAlbumsByYear(List<Album> albums, boolean reversed) {
        // toYear parses the trimmed info: " 2001 " gives 2001, while "2001-05" gives 0, so such
        // albums come first in ascending order.
        return sorted(albums, Comparator.comparingInt((Album album) -> toYear(album.info)), reversed);
    }

    public static List<Album> filterAlbums(List<Album> albums, String query) {
        List<Album> result = new ArrayList<>();
        for (Album album : albums) {
            // An empty query matches every album whose title or artist is not null, because every
            // string contains "".
            if (contains(album.title, query) || contains(album.artist, query)) {
                result.add(album);
            }
        }
        return result;
    }

    public static List<ArtistGroup> sortArtistsByName(List<ArtistGroup> artists, boolean reversed) {
        return sorted(artists, new ArtistNameComparator(), reversed);
    }

    public static List<ArtistGroup> sortArtistsBySongCount(List<ArtistGroup> artists, boolean reversed) {
        return sorted(artists, Comparator.comparingInt((ArtistGroup artist) -> artist.songCount), reversed);
    }

    public static List<ArtistGroup> sortArtistsByAlbumCount(List<ArtistGroup> artists, boolean reversed) {
        return sorted(artists, Comparator.comparingInt((ArtistGroup artist) -> artist.albumCount), reversed);
    }

    public static List<ArtistGroup> filterArtists(List<ArtistGroup> artists, String query) {
        List<ArtistGroup> result = new ArrayList<>();
        for (ArtistGroup artist : artists) {
            if (contains(artist.name, query)) {
                result.add(artist);
            }
        }
        return result;
    }

    public static List<MediaItem> sortSongsByTitle(List<MediaItem> songs, boolean reversed) {
        // Natural String order compares UTF-16 values, so it is case-sensitive: "Zed" sorts before
        // "apple".
        return sorted(songs, Comparator.comparing((MediaItem song) -> song.title), reversed);
    }

    public static List<MediaItem> sortSongsByArtist(List<MediaItem> songs, boolean reversed) {
        return sorted(songs, Comparator.comparing((MediaItem song) -> song.artist), reversed);
    }

    /**
     * A song matches when its title, artist or album contains the query.
     */
    public static List<MediaItem> filterSongs(List<MediaItem> songs, String query) {
        List<MediaItem> result = new ArrayList<>();
        for (MediaItem song : songs) {
            // A song whose title, artist and album are all null never matches.
            if (contains(song.title, query) || contains(song.artist, query) || contains(song.album, query)) {
                result.add(song);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> sorted(List<T> items, Comparator comparator, boolean reversed) {
        List<T> result = new ArrayList<>(items);
        // reversed() flips the comparison, but the sort stays stable, so equal items keep their
        // input order in both directions: albums A and B with three songs each stay A, B whether
        // reversed is false or true.
        result.sort(reversed ? comparator.reversed() : comparator);
        return result;
    }

    private static boolean contains(String text, String query) {
        // A null text counts as no match instead of throwing. toLowerCase uses the default locale.
        return text != null && text.toLowerCase().contains(query);
    }

    private static int toYear(String info) {
        try {
            return Integer.parseInt(info.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
