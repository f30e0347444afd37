/*
 * Checks what happens after a song is tapped: MusicPlayer's queue and moving on to the next song,
 * the floating lyrics window that FloatingLyricService shows when overlays are allowed, and the
 * tags on MusicDetailActivity. setUp fills the device songs and gives every file a 10 s duration,
 * so finishing a song is reached by advancing the main looper. Each test launches a fresh main
 * screen, then reads the player singleton, the service that was started or the screen's texts.
 * Lyrics are timed against the playback position by advancing the looper in steps and reading the
 * window's two text lines.
 */
package com.norbelia.music.player

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManagerImpl
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.common.ViewIds
import app.core.IdResources
import com.norbelia.music.player.activities.MusicDetailActivity
import com.norbelia.music.player.player.FloatingLyricService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import playback.MusicPlayer
import start.Screens
import start.TestBackend
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** Playback of a tapped song's list, the floating lyrics window, the song details screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PlaybackTest {

    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() {
        TestBackend.server
        DeviceSongs.fill()
        // Every song of the provider is a 10 s audio file to the host's media player.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
    }

    /**
     * Advances the main looper by ms; playback position and lyric updates move with this clock.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun launchMain() = Screens.launch(Intent().setClassName(app, MainActivity::class.java.name)).also { idle(100) }

    /** Launches the main screen and taps the song's row (date order: Apple Song, Cold Rain, Blue Moon, Dusk). */
    private fun tapSong(title: String) {
        // Each call launches a new main screen, so tapSong can be called again in the same test.
        var row: View = Screens.findText(launchMain().window.decorView, title)!!
        // Climbs from the title text to the row, whose click starts playback.
        while (row.id != ViewIds.songItem) row = row.parent as View
        row.performClick()
    }

    @Test
    fun tappingASongPlaysThatListFromItAndGoesOnToTheNext() {
        tapSong("Cold Rain")
        val player = MusicPlayer.getInstance()
        assertTrue(player.isPlaying)
        // The queue runs from the tapped song to the end of the shown list: Cold Rain is second in
        // date order, so Apple Song is left out.
        assertEquals(listOf("Cold Rain", "Blue Moon", "Dusk"), player.queue!!.items.map { it.title })
        assertEquals("Cold Rain", player.currentSong!!.title)
        // Overlays are not allowed by default, so no service is started.
        assertNull("no floating window without the overlay permission", shadowOf(app).nextStartedService)

        // 10,500 ms passes the 10 s end of Cold Rain, so the player should be on the next queued
        // song and still playing.
        idle(10_500)
        assertTrue(player.isPlaying)
        assertEquals("Blue Moon", player.currentSong!!.title)
    }

    @Test
    fun theShuffleButtonPlaysEveryShownSong() {
        // The button labelled with the song count, "4", plays all shown songs.
        Screens.tap(launchMain(), "4")
        val player = MusicPlayer.getInstance()
        assertTrue(player.isPlaying)
        // Compared as a set, because the queue order is shuffled; the size check below rules out
        // duplicates.
        assertEquals(setOf("Apple Song", "Cold Rain", "Blue Moon", "Dusk"), player.queue!!.items.map { it.title }.toSet())
        assertEquals(4, player.queue!!.items.size)
    }

    @Test
    fun theFloatingWindowShowsTheLrcLineOfThePositionAndMovesOn() {
        val audio = DeviceSongs.file("a", "Blue Moon.mp3")
        audio.parentFile!!.mkdirs()
        // The lrc sits next to the audio file with the same base name, which is how
        // LrcParser.findLrcFile finds it. Lines start at 0.5 s, 2.5 s and 5.0 s.
        audio.resolveSibling("Blue Moon.lrc").writeText("[ti:Blue Moon]\n[00:00.50]first line\n[00:02.50]second line\n[00:05.00]third line\n")
        // Allowing overlays is what makes playback start the floating lyrics service.
        ShadowSettings.setCanDrawOverlays(true)
        tapSong("Blue Moon")

        val started = shadowOf(app).nextStartedService
        assertEquals(FloatingLyricService::class.java.name, started.component!!.className)
        // The service is only recorded as started, so the test creates it from the same intent.
        val service = Robolectric.buildService(FloatingLyricService::class.java, started).create().get()
        // The floating window is the last view the service added through its WindowManager.
        val window = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE) as WindowManagerImpl).views.last()
        fun line(id: Int) = window.findViewById<TextView>(id).text.toString()

        idle(1_000)
        // At 1,000 ms the current line is the one from 0.5 s, and the second text shows the one
        // that follows.
        assertEquals("first line", line(IdResources.lyric_text_main))
        assertEquals("second line", line(IdResources.lyric_text_second))
        idle(2_000)
        // At 3,000 ms the 2.5 s line is current.
        assertEquals("second line", line(IdResources.lyric_text_main))
        assertEquals("third line", line(IdResources.lyric_text_second))
        idle(3_000)
        // At 6,000 ms the 5.0 s line is current; it is the last line.
        assertEquals("third line", line(IdResources.lyric_text_main))

        window.findViewById<View>(IdResources.btn_close).performClick()
        service.onDestroy()
        tapSong("Cold Rain")
        // Closing the window is remembered: playing another song does not start the service again.
        assertNull("no floating window after the user closed it", shadowOf(app).nextStartedService)
    }

    @Test
    fun theDetailsScreenShowsTheSongsTags() {
        val song = MusicLoader.querySongs(app).first { it.title == "Cold Rain" }
        val details = Screens.launch(Intent(app, MusicDetailActivity::class.java).putExtra("music", song))
        val texts = Screens.texts(details.window.decorView)
        // The expected added date is built with the same dd-MM-yyyy pattern and the default
        // locale.
        val added = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date(200_000L))
        // "03:35" is the duration text and "3" and "2010" are further tags; every expected text
        // must appear somewhere on the screen.
        for (tag in listOf("Cold Rain", "Ann", "Ann Band", "Rain", "Pop", DeviceSongs.file("a", "Cold Rain.mp3").path, "3", "2010", "03:35", added)) {
            assertTrue("$tag in $texts", tag in texts)
        }
    }
}
