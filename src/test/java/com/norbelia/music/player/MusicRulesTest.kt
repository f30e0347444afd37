/*
 * Checks the logic below the music pages, without opening them. LrcParser turns lrc time tags into
 * millisecond times and finds a song's lrc file. MainViewModel orders songs and groups them into
 * albums, artists and folders, whose lists ItemFilters then sorts and filters. MusicDeleter only
 * removes a song when the system's delete confirmation returns RESULT_OK with its own request
 * code. Each rule is checked on small inputs whose expected output is worked out by hand.
 */
package com.norbelia.music.player

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.lyrics.MediaItem
import app.music.ui.SongsAdapter
import app.playlist.MainViewModel
import com.norbelia.total.utils.JsonCache
import music.LrcParser
import music.MusicDeleter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import utils.ItemFilters

/** The rules under the music pages and the lyrics: lrc parsing, grouping and sort orders, the deleter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class MusicRulesTest {

    private val app = ApplicationProvider.getApplicationContext<App>()

    @Test
    fun lrcTimesReadTwoDigitFractionsAsHundredthsAndSkipOtherLines() {
        val lrc = app.filesDir.resolve("t.lrc")
        lrc.writeText("[ar:Ann]\n[01:02.345]c\n[00:01.50]b\nno time\n[00:00.05]a\n")
        // Two fraction digits are hundredths and three are milliseconds: "01:02.345" is 62 s + 345
        // ms = 62,345, "00:01.50" is 1 s + 50 hundredths = 1,500, and "00:00.05" is 50. Tag lines
        // such as "[ar:Ann]" and lines without a time are dropped, and the lines come back in time
        // order, not file order.
        assertEquals(listOf(50L to "a", 1500L to "b", 62_345L to "c"), LrcParser.parseFile(lrc).map { it.time to it.text })
    }

    @Test
    fun theLrcFileIsTheAudioNameWithLrc() {
        val dir = app.filesDir.resolve("songs").apply { mkdirs() }
        dir.resolve("a.b.mp3").writeText("audio")
        // Without a .lrc next to the audio file, there is no lyrics file.
        assertNull(LrcParser.findLrcFile(dir.resolve("a.b.mp3").path))
        dir.resolve("a.b.lrc").writeText("[00:00.00]x")
        // Only the last extension is replaced: "a.b.mp3" maps to "a.b.lrc", not to "a.lrc".
        assertEquals(dir.resolve("a.b.lrc"), LrcParser.findLrcFile(dir.resolve("a.b.mp3").path))
        assertNull(LrcParser.findLrcFile(null))
    }

    @Test
    fun groupingAndEverySortOrderOfTheArtistAndAlbumPages() {
        // The date doubles as the id, so each song is distinct and its place in date order is
        // plain.
        fun song(title: String, artist: String, album: String, year: Int, date: Long) =
            MediaItem(id = date, title = title, artist = artist, album = album, year = year, date = date, duration = 1000, folder = "/m/$artist")
        val model = MainViewModel()
        model.filterHidden(listOf(song("x", "Bo", "Z", 2000, 3), song("y", "Ann", "Y", 1990, 1), song("z", "Ann", "Y", 1990, 2), song("w", "Ann", "X", 2010, 4)))
        val songs = model.filteredSongs.value!!
        // filterHidden orders by date, so y(1), z(2), x(3), w(4).
        assertEquals(listOf("y", "z", "x", "w"), songs.map { it.title })
        model.groupByAlbum(songs)
        val albums = model.albumGroups.value!!
        // Albums come out sorted by title, each with its songs: Y holds y and z.
        assertEquals(listOf("X" to 1, "Y" to 2, "Z" to 1), albums.map { it.title to it.songs.size })
        // An album's duration is the sum of its songs: album Y has two songs of 1000, so 2000.
        assertEquals(2000L, albums[1].duration)
        model.groupByArtist(albums)
        // Ann has three songs over two albums (X and Y); Bo has one of each.
        assertEquals(listOf(Triple("Ann", 3, 2), Triple("Bo", 1, 1)), model.artistGroups.value!!.map { Triple(it.name, it.songCount, it.albumCount) })
        model.groupByFolder(songs)
        // Folders group by the song's folder path, with Ann's three songs in one folder.
        assertEquals(listOf("/m/Ann" to 3, "/m/Bo" to 1), model.folderGroups.value!!.map { it.name to it.count })

        assertEquals(listOf("Z", "Y", "X"), ItemFilters.sortAlbumsByTitle(albums, true).map { it.title })
        // Ascending by track count, X and Z both have 1 and keep their input order, and Y (2)
        // comes last.
        assertEquals(listOf("X", "Z", "Y"), ItemFilters.sortAlbumsByTrackCount(albums, false).map { it.title })
        // Descending: Y (2) first, then the tied X and Z, still in input order.
        assertEquals(listOf("Y", "X", "Z"), ItemFilters.sortAlbumsByTrackCount(albums, true).map { it.title })
        // Ascending by year: Y 1990, Z 2000, X 2010.
        assertEquals(listOf("Y", "Z", "X"), ItemFilters.sortAlbumsByYear(albums, false).map { it.title })
        assertEquals(listOf("X", "Z", "Y"), ItemFilters.sortAlbumsByYear(albums, true).map { it.title })
        // The album filter also matches the artist and ignores case: "ann" finds Ann's albums X
        // and Y.
        assertEquals(listOf("X", "Y"), ItemFilters.filterAlbums(albums, "ann").map { it.title })
        val artists = model.artistGroups.value!!
        assertEquals(listOf("Bo", "Ann"), ItemFilters.sortArtistsByName(artists, true).map { it.name })
        // false sorts by song count ascending: Bo (1) before Ann (3).
        assertEquals(listOf("Bo", "Ann"), ItemFilters.sortArtistsBySongCount(artists, false).map { it.name })
        assertEquals(listOf("Ann", "Bo"), ItemFilters.sortArtistsByAlbumCount(artists, true).map { it.name })
        // "b" matches Bo only, since "Ann" has no b.
        assertEquals(listOf("Bo"), ItemFilters.filterArtists(artists, "b").map { it.name })
        // None of the sorts reordered albums itself; each returned a new list.
        assertEquals(listOf("X", "Y", "Z"), albums.map { it.title })
    }

    @Test
    fun theDeleterKeepsTheRowWhenTheDeleteWasNotConfirmed() {
        DeviceSongs.fill()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // MusicLoader reads the songs that DeviceSongs.fill put on the device.
        val song = MusicLoader.querySongs(app).first { it.title == "Dusk" }
        val songs = mutableListOf(song)
        val adapter = SongsAdapter({}, songs, activity)
        // The deleter reads the song that is waiting for deletion from JsonCache under
        // "delete_music".
        JsonCache.putObject("delete_music", song)

        // The right request code with RESULT_CANCELED must not delete.
        MusicDeleter.handleActivityResult(activity, 1234, Activity.RESULT_CANCELED, adapter)
        // RESULT_OK under another request code (99, not 1234) must not delete either.
        MusicDeleter.handleActivityResult(activity, 99, Activity.RESULT_OK, adapter)
        assertEquals(listOf(song), songs)
        assertEquals(4, DeviceSongs.rows.size)
    }
}
