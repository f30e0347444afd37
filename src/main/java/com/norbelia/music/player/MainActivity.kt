/*
 * Hosts the song pages and drives loading and playback. onCreate inflates the layout, attaches
 * MainPagerAdapter to the pager and asks MusicLoader to fill the MainViewModel, and the load runs
 * again once a permission request returns. Song taps arrive through SongClickListener, play
 * through MusicPlayer and may start FloatingLyricService. Activity results go to the pager
 * adapter, and AppInitializer both builds and handles the options menu.
 */
package com.norbelia.music.player

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.common.MainActivityInjector
import app.common.Prefs
import app.core.AppInitializer
import app.core.IdResources
import app.core.LayoutRes
import app.lyrics.MediaItem
import app.music.ui.MainPagerAdapter
import app.playlist.MainViewModel
import com.norbelia.music.player.player.FloatingLyricService
import com.norbelia.total.activity.base.SimpleDeferredInjectActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import listener.SongClickListener
import playback.MusicPlayer
import utils.PermissionHelper

/**
 * The main screen: the action bar with the VIP, points and about items, and the pager with the
 * songs, artists, albums and folders pages, filled from the device's songs; a tapped song plays
 * its list and, with the overlay permission, opens the floating lyrics window.
 */
class MainActivity : SimpleDeferredInjectActivity(), SongClickListener {

    /**
     * Guards injectActivity so members injection runs only once for each instance, even if it is
     * called again.
     */
    private var injected = false
    private val viewModel: MainViewModel by viewModels()
    private lateinit var pagerAdapter: MainPagerAdapter

    override fun injectActivity() {
        if (!injected) {
            injected = true
            (generatedComponent() as MainActivityInjector).injectMainActivity(this)
        }
    }

    override fun getActionBarAndStatusBar(): ActionBarAndStatusBar = ActionBarAndStatusBar.ActionMainBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_main)
        pagerAdapter = MainPagerAdapter(this, this)
        findViewById<ViewPager2>(IdResources.view_pager).adapter = pagerAdapter
        // Returns without loading while the audio permission is missing;
        // onRequestPermissionsResult tries again later.
        MusicLoader.loadSongs(this, viewModel)
    }

    override fun onSongClick(songs: List<MediaItem>) {
        MusicPlayer.getInstance().playSongs(this, songs)
        // The lyric service starts only when both the PermissionHelper check and the floating
        // lyric preference pass; otherwise the songs just play.
        if (PermissionHelper.isTipPermissionGranted(this) && Prefs.isFloatingLyricEnabled(this)) {
            startService(Intent(this, FloatingLyricService::class.java))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reloads whatever the grant results are, because loadSongs checks the permission itself
        // and does nothing if it is still missing.
        if (requestCode == PermissionHelper.REQUEST_CODE) MusicLoader.loadSongs(this, viewModel)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on, whatever its request code, and leaves the routing to the pager
        // adapter.
        pagerAdapter.deliverActivityResult(this, requestCode, resultCode)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // AppInitializer adds the menu items, and returning true lets the menu show.
        AppInitializer.addMenuItems(this, menu, true, false, false, null, null, null)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppInitializer.onMenuItemClick(item, this)
        // The base call still runs after AppInitializer has handled the item, so its return value
        // decides whether the selection counts as handled.
        return super.onOptionsItemSelected(item)
    }
}
