/*
 * Turns a song list into the grouped lists that screens observe, publishing each through one of
 * four MutableLiveData fields. filterHidden drops songs in excluded folders, sorts them by date
 * and sets filteredSongs. removeSong then copies that list and republishes it without one song.
 * groupByAlbum buckets songs into Album objects by title, groupByArtist buckets those Album
 * objects by artist, and groupByFolder counts songs per folder, sorting each result by name before
 * setValue. Each field is created by its getter or by the first method that publishes to it.
 */
package app.playlist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norbelia.music.player.App;
import com.norbelia.total.utils.LogUtils;

import app.common.Prefs;
import app.lyrics.Album;
import app.lyrics.ArtistGroup;
import app.lyrics.GenreGroup;
import app.lyrics.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainViewModel extends ViewModel {
    public MutableLiveData<List<Album>> albumGroups;
    public MutableLiveData<List<ArtistGroup>> artistGroups;
    public MutableLiveData<List<GenreGroup>> folderGroups;
    public MutableLiveData<List<MediaItem>> filteredSongs;

    /**
     * Later calls return the same instance, so an observer attached now receives what groupByAlbum
     * publishes.
     */
    public MutableLiveData<List<Album>> getAlbumGroups() {
        if (albumGroups != null) {
            return albumGroups;
        }
        albumGroups = new MutableLiveData<>();
        return albumGroups;
    }

    public MutableLiveData<List<ArtistGroup>> getArtistGroups() {
        if (artistGroups != null) {
            return artistGroups;
        }
        artistGroups = new MutableLiveData<>();
        return artistGroups;
    }

    public MutableLiveData<List<GenreGroup>> getFolderGroups() {
        if (folderGroups != null) {
            return folderGroups;
        }
        folderGroups = new MutableLiveData<>();
        return folderGroups;
    }

    public MutableLiveData<List<MediaItem>> getFilteredSongs() {
        if (filteredSongs != null) {
            return filteredSongs;
        }
        filteredSongs = new MutableLiveData<>();
        return filteredSongs;
    }

    public void groupByAlbum(List<MediaItem> songs) {
        Map<String, Album> albumMap = new HashMap<>();

        for (MediaItem song : songs) {
            // Albums are keyed by title alone, so same-titled albums by different artists merge
            // into one Album whose artist and year come from the first song seen.
            String key = song.album;
            Album album;
            if (albumMap.containsKey(key)) {
                album = albumMap.get(key);
                // Duration accumulates: songs of 200 and 180 give an Album duration of 380.
                album.duration += song.duration;
                album.songs.add(song);
            } else {
                List<MediaItem> albumSongs = new ArrayList<>();
                albumSongs.add(song);
                album = new Album(song.artist, song.album, String.valueOf(song.year), song.duration, albumSongs);
            }
            albumMap.put(key, album);
        }

        List<Album> albumList = new ArrayList<>(albumMap.values());
        // Sorting after collecting discards HashMap's arbitrary order; titles compare
        // case-sensitively, so for plain letters uppercase titles come before lowercase ones.
        Collections.sort(albumList, new GroupNameComparator());
        if (albumGroups == null) {
            albumGroups = new MutableLiveData<>();
        }
        // An empty input publishes an empty list rather than leaving the old value.
        albumGroups.setValue(albumList);
    }


    public void groupByArtist(List<Album> groups) {
        Map<String, ArtistGroup> artistMap = new HashMap<>();

        for (Album group : groups) {
            // Takes Album objects such as groupByAlbum's output; albums sharing an artist string
            // land in one ArtistGroup.
            String key = group.artist;
            ArtistGroup artistGroup;
            if (artistMap.containsKey(key)) {
                artistGroup = artistMap.get(key);
                artistGroup.albums.add(group);
                // Counts add per album: albums of 3 and 5 songs give songCount 8 and albumCount 2.
                artistGroup.songCount += group.songs.size();
                artistGroup.albumCount += 1;
            } else {
                List<Album> artistAlbums = new ArrayList<>();
                artistAlbums.add(group);
                // artistAlbums.size() is always 1 here, so a new artist starts with one album and
                // that album's song count.
                artistGroup = new ArtistGroup(group.artist, artistAlbums, group.songs.size(), artistAlbums.size());
            }
            artistMap.put(key, artistGroup);
        }

        List<ArtistGroup> artistList = new ArrayList<>(artistMap.values());
        Collections.sort(artistList, new ArtistNameComparator());
        if (artistGroups == null) {
            artistGroups = new MutableLiveData<>();
        }
        artistGroups.setValue(artistList);
    }

    public void groupByFolder(List<MediaItem> songs) {
        Map<String, GenreGroup> folderMap = new HashMap<>();
        // folderList receives each group once, when its folder is first seen; folderMap only finds
        // the existing group.
        List<GenreGroup> folderList = new ArrayList<>();

        for (MediaItem song : songs) {
            String folder = song.folder;
            GenreGroup folderGroup;
            if (folderMap.containsKey(folder)) {
                folderGroup = folderMap.get(folder);
                // The group is shared with folderList, so incrementing here updates the entry that
                // gets sorted and published.
                folderGroup.count += 1;
            } else {
                folderGroup = new GenreGroup(1, folder);
                folderList.add(folderGroup);
            }
            folderMap.put(folder, folderGroup);
        }

        // A null folder groups fine as a HashMap key but makes the name sort throw
        // NullPointerException.
        Collections.sort(folderList, new SectionNameComparator());
        if (folderGroups == null) {
            folderGroups = new MutableLiveData<>();
        }
        folderGroups.setValue(folderList);
    }

    public void removeSong(MediaItem song) {

        // Needs filteredSongs and its value to be set, as after filterHidden; otherwise this line
        // throws NullPointerException.
        List<MediaItem> currentList = filteredSongs.getValue();
        LogUtils.INSTANCE.debug("MainViewModel", "currentList ${currentList}" + currentList.size());
        // Copying leaves the old published list untouched and gives observers a new object. remove
        // drops the first equal element, and a song that is not found republishes an unchanged
        // copy.
        List<MediaItem> newList = new ArrayList<>(currentList);
        newList.remove(song);
        LogUtils.INSTANCE.debug("MainViewModel", "currentList ${currentList}" + newList.size());
        filteredSongs.setValue(newList);
    }

    public void filterHidden(List<MediaItem> songs) {
        // Excluded folders are read from Prefs again on every call, and each song's folder must
        // match one of them exactly.
        List<String> excludedFolders = Prefs.getExcludedFolders(App.getContext());

        List<MediaItem> filteredList = new ArrayList<>();
        for (MediaItem item : songs) {
            if (!excludedFolders.contains(item.folder)) {
                filteredList.add(item);
            }
        }

        // Sorted by date ascending, so the smallest date value comes first.
        Collections.sort(filteredList, new DateComparator());
        if (filteredSongs == null) {
            filteredSongs = new MutableLiveData<>();
        }
        filteredSongs.setValue(filteredList);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
