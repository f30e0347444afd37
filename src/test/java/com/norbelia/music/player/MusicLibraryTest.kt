/*
 * Drives the main screen's ViewPager2 pages and each song's popup menu under Robolectric, checking
 * what the pages list after sorting, searching, granting permission, opening a group and deleting
 * a song. Each test starts the backend and fills DeviceSongs in setUp, launches MainActivity
 * through main(), then picks a page with page(). page() switches the pager and returns the root
 * view of the first fragment of the requested type. Checks read the visible text through
 * Screens.texts; shown() narrows it to the four known titles so their order can be compared. Every
 * interaction ends with idle(), which runs 100 ms of queued main-looper work so that posted list
 * updates land before the next assertion. The song-menu tests first log a user in through login(),
 * because the menu's delete, share and details entries behave differently by VIP status.
 */
package com.norbelia.music.player

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.common.ViewIds
import app.core.IdResources
import app.lyrics.MediaItem
import com.norbelia.music.player.activities.MusicDetailActivity
import com.norbelia.music.player.activities.SelectedAlbumActivity
import com.norbelia.music.player.activities.SelectedArtistActivity
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.UserSession
import com.norbelia.total.utils.VipGate
import com.norbelia.total.viewmodel.AGLoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.Screens
import start.TestBackend
import ui.fragments.AlbumFragment
import ui.fragments.ArtistFragment
import ui.fragments.FolderFragment
import ui.fragments.SongsFragment
import java.time.Duration

/** The Songs, Artists, Albums and Folders pages over the device's songs, and the song menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w360dp-h1000dp")
class MusicLibraryTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * The four song titles that DeviceSongs.fill puts on the device; shown() keeps only texts in
     * this set, which drops headers, counts and artist names.
     */
    private val titles = setOf("Blue Moon", "Apple Song", "Cold Rain", "Dusk")

    @Before
    fun setUp() {
        // Read only for its side effects; the value is discarded, so the backend exists before any
        // screen talks to it.
        TestBackend.server
        // Fills the device songs with the permission granted by default; the permission test
        // refills with grant = false.
        DeviceSongs.fill()
    }

    @Test
    fun mainScreenListsTheSongsAndSearchAndEachSortChangeTheList() {
        val page = main().page<SongsFragment>(0)
        // The first page starts in date order, which is neither title nor artist order.
        assertEquals(listOf("Apple Song", "Cold Rain", "Blue Moon", "Dusk"), shown(page))

        page.menu(ViewIds.sortTitle)
        assertEquals(listOf("Apple Song", "Blue Moon", "Cold Rain", "Dusk"), shown(page))
        page.menu(ViewIds.sortTitleReversed)
        assertEquals(listOf("Dusk", "Cold Rain", "Blue Moon", "Apple Song"), shown(page))
        // Artist order groups Ann's two songs first, so Cold Rain and Blue Moon stay together
        // ahead of Dusk and Apple Song.
        page.menu(ViewIds.sortArtist)
        assertEquals(listOf("Cold Rain", "Blue Moon", "Dusk", "Apple Song"), shown(page))
        // The reversed artist sort is not the mirror of the list above: Cold Rain still comes
        // before Blue Moon, so songs with the same artist keep their relative order.
        page.menu(ViewIds.sortArtistReversed)
        assertEquals(listOf("Apple Song", "Dusk", "Cold Rain", "Blue Moon"), shown(page))

        page.menu(ViewIds.search)
        // Matching ignores case and also looks at the artist: "ANN" keeps Ann's two songs, in the
        // reversed-artist order that was active.
        search(page, "ANN")
        assertEquals(listOf("Cold Rain", "Blue Moon"), shown(page))
        // An empty query restores all four songs.
        search(page, "")
        assertEquals(4, shown(page).size)
    }

    @Test
    fun withoutTheAudioPermissionThePageAsksForItAndListsTheSongsOnceGranted() {
        DeviceSongs.fill(grant = false)
        val main = main()
        // Without the permission, no song title appears anywhere in the window.
        assertEquals(emptyList<String>(), shown(main.window.decorView))
        Screens.tap(main, "允许读取设备上的音乐")
        // Tapping the prompt must request exactly one permission, the audio one.
        assertEquals(android.Manifest.permission.READ_MEDIA_AUDIO, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO)
        // The shadow only records the request, so the test grants the permission and delivers the
        // result itself, reusing the recorded request code; 0 is
        // PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(shadowOf(main).lastRequestedPermission.requestCode, arrayOf(android.Manifest.permission.READ_MEDIA_AUDIO), intArrayOf(0))
        idle()
        assertEquals(4, shown(main.window.decorView).size)
    }

    @Test
    fun artistsAlbumsAndFoldersPagesGroupTheSongsAndOpenAnArtistAndAnAlbum() {
        val main = main()
        val artists = main.page<ArtistFragment>(1)
        // The assertion message prints all texts, so a failure shows what the artists page
        // actually rendered.
        assertTrue(Screens.texts(artists).toString(), Screens.texts(artists).containsAll(listOf("Ann", "2 张专辑 • 2 首歌曲", "Bo", "Cid")))
        // The reversed count sort puts the artist with the most songs on top, and Ann has two
        // against one each for Bo and Cid.
        artists.menu(ViewIds.sortCountReversed)
        assertEquals("Ann", Screens.texts(artists.findViewById(ViewIds.artistList)).first())
        // Screens.follow returns the activity that the click started, here the artist screen.
        val artist = open(main, artists, "Ann", ViewIds.songContainer)
        assertEquals(SelectedArtistActivity::class.java, artist.javaClass)
        // Sorted first, because only the set of Ann's songs is checked, not their order.
        assertEquals(listOf("Blue Moon", "Cold Rain"), shown(artist.window.decorView).sorted())

        val albums = main.page<AlbumFragment>(2)
        assertTrue(Screens.texts(albums).containsAll(listOf("Day", "Evening", "Night", "Rain", "Ann • 2010 • 1 首歌曲")))
        // rowOf climbs from the "Rain" text to its row, and the row's albumTitle view must hold
        // that same title.
        assertEquals("Rain", rowOf(albums, "Rain", ViewIds.itemContainer).findViewById<TextView>(ViewIds.albumTitle).text.toString())
        val album = open(main, albums, "Rain", ViewIds.itemContainer)
        assertEquals(SelectedAlbumActivity::class.java, album.javaClass)
        assertEquals(listOf("Cold Rain"), shown(album.window.decorView))

        val folders = Screens.texts(main.page<FolderFragment>(3))
        // The folder page lists the parent path of each of the two DeviceSongs folders;
        // DeviceSongs.file with an empty name is used to get those paths.
        assertTrue(folders.containsAll(listOf(DeviceSongs.file("a", "").path, DeviceSongs.file("b", "").path, "2 首歌曲")))
    }

    @Test
    fun forANonVipUserDeleteShareAndDetailsShowTheVipGate() {
        val main = main()
        // Logs in as a user without VIP.
        login(main, vip = false)
        // The same checks run for each of the three menu entries: delete, share and details.
        for (item in listOf("删除", "分享", "详情")) {
            songMenu(main, "Dusk", item)
            // The message prepends the entry name to the window texts, so a failure shows which
            // entry it was.
            assertTrue(item + Screens.texts(main.window.decorView), vipGateShown(main))
            // A gated entry must not start any activity: no share chooser and no details screen.
            assertNull(shadowOf(main).nextStartedActivity)
            // Back must close the gate before the next entry is tried.
            pressBack(main)
            assertFalse(Screens.texts(main.window.decorView).toString(), vipGateShown(main))
        }
        // No device row was deleted by the gated delete.
        assertEquals(4, DeviceSongs.rows.size)
    }

    @Test
    fun forAVipUserDeleteSharesAndDetailsWork() {
        val main = main()
        login(main, vip = true)

        songMenu(main, "Dusk", "分享")
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        songMenu(main, "Dusk", "详情")
        val details = shadowOf(main).nextStartedActivity
        assertEquals(MusicDetailActivity::class.java.name, details.component!!.className)
        // The details screen gets the whole MediaItem as the serializable "music" extra.
        assertEquals("Dusk", (details.getSerializableExtra("music") as MediaItem).title)

        // With askToConfirm set, DeviceSongs makes the delete need the user's confirmation, so the
        // app has to ask the system through an IntentSender.
        DeviceSongs.askToConfirm = true
        songMenu(main, "Dusk", "删除")
        assertFalse(vipGateShown(main))
        // Confirms the app's own dialog; the real delete is still waiting on the system request.
        Screens.tap(main, "OK")
        idle()
        // The system confirmation is asked for with request code 1234, the same code the deleter's
        // result handler accepts in MusicRulesTest.
        assertEquals(1234, shadowOf(main).lastIntentSenderRequest.requestCode)
        // Nothing is removed before the result comes back.
        assertEquals(4, DeviceSongs.rows.size)
        DeviceSongs.askToConfirm = false // the user allows it
        // Clears the flag before delivering RESULT_OK, so that the delete the result triggers now
        // goes through.
        shadowOf(main).callOnActivityResult(1234, Activity.RESULT_OK, null)
        idle()
        // Dusk leaves the list and the others keep their date order.
        assertEquals(listOf("Apple Song", "Cold Rain", "Blue Moon"), shown(main.page<SongsFragment>(0)))
        assertEquals(3, DeviceSongs.rows.size)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())

        // The toast count is taken before the second delete, so exactly one new toast can be
        // checked.
        val toasts = ShadowToast.shownToastCount()
        songMenu(main, "Apple Song", "删除") // a file the app may delete goes at once
        Screens.tap(main, "OK")
        idle()
        // Without the confirmation flag, the OK of the app's dialog alone removes the row.
        assertEquals(listOf("Cold Rain", "Blue Moon"), shown(main.page<SongsFragment>(0)))
        assertEquals(2, DeviceSongs.rows.size)
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    /** Logs a user in through the app's own SMS login and user-info call; the stand-in holds who is VIP. */
    private fun login(main: FragmentActivity, vip: Boolean) {
        // Builds an 11-digit number from "139" plus an 8-digit suffix between 10,000,000 and
        // 99,999,998; for example, if nanoTime % 89,999,999 is 5, the phone is 13910000005. A
        // fresh number each time gives each call its own backend user.
        val phone = "139" + (10_000_000 + System.nanoTime() % 89_999_999)
        // The VIP flag is set on the backend user before login, so the user info fetched after
        // login already carries it.
        TestBackend.server.state.userForPhone(phone, "86").permanentVip = vip
        // Asks the backend directly for a valid SMS code instead of going through the login
        // screen.
        val code = TestBackend.server.state.issueSmsCode(phone)
        // onSuccess loads the user info, which is what UserSession and VipGate read.
        ViewModelProvider(main)[AGLoginViewModel::class.java].login(phone, code, "86", onSuccess = { JustOneNet.initUserInfo() })
        // Login and user info arrive asynchronously, so the check polls until UserSession holds
        // the info.
        Screens.waitFor { UserSession.getUserInfo() != null }
        assertEquals(vip, VipGate.isVip())
    }

    /**
     * Runs 100 ms of main-looper time, enough for work the screens post after a click or a list
     * change.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun main(): FragmentActivity =
        Screens.launch(Intent().setClassName(app, MainActivity::class.java.name)).also { idle() } as FragmentActivity

    private inline fun <reified T : Fragment> FragmentActivity.page(index: Int): View {
        // false switches the page without smooth scrolling, so no animation has to run before the
        // fragment is there.
        findViewById<ViewPager2>(IdResources.view_pager).setCurrentItem(index, false)
        idle()
        // Takes the first fragment of type T; after idle() the fragment for that page must exist,
        // otherwise first throws.
        return supportFragmentManager.fragments.first { it is T }.requireView()
    }

    private fun View.menu(id: Int) {
        // Runs the toolbar menu action as if the user had chosen that item, without opening the
        // overflow.
        findViewById<Toolbar>(ViewIds.toolbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun search(page: View, query: String) {
        val item = page.findViewById<Toolbar>(ViewIds.toolbar).menu.findItem(ViewIds.search)
        (item.actionView as SearchView).setQuery(query, false)
        idle()
    }

    /** The song titles the list shows, top to bottom. */
    private fun shown(view: View) = Screens.texts(view).filter { it in titles }

    private fun rowOf(root: View, text: String, rowId: Int): View {
        // Fails with every text of the root when the text is missing, so the message shows what
        // was on screen.
        var v: View = Screens.findText(root, text) ?: error("no $text: ${Screens.texts(root)}")
        // Climbs parents until the row id matches; if no ancestor has that id, the climb reaches a
        // parent that is not a View and the cast throws.
        while (v.id != rowId) v = v.parent as View
        return v
    }

    private fun open(main: Activity, page: View, text: String, rowId: Int): Activity {
        // Clicks the whole row, not its text, since the row container carries the click listener
        // under test.
        rowOf(page, text, rowId).performClick()
        return Screens.follow(main)
    }

    /** Opens the song's menu (its dots) and picks [item]. */
    private fun songMenu(activity: Activity, title: String, item: String) {
        // Taps the row's "more" view, which opens the song's popup menu.
        rowOf(activity.window.decorView, title, ViewIds.songItem).findViewById<View>(ViewIds.more).performClick()
        idle()
        // The menu is the app's latest popup window; its ListView is found by walking the popup's
        // content.
        val list = listIn(shadowOf(app).latestPopupWindow.contentView)!!
        // Finds the entry by its MenuItem title; first throws if the menu has no such entry.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == item }
        // Clicks through the ListView with a freshly built item view, which runs the same
        // item-click listener a real tap would.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        idle()
    }

    /**
     * Depth-first search that returns the first ListView under the view, or null when there is
     * none.
     */
    private fun listIn(view: View): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { listIn(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The gate counts as shown whenever its text appears anywhere in the activity's window.
     */
    private fun vipGateShown(activity: Activity): Boolean = "开通会员" in Screens.texts(activity.window.decorView)

    private fun pressBack(activity: Activity) {
        // Sends both the down and the up event, as a real key press would, before letting the
        // dismissal run.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }
}
