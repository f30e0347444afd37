/*
 * Supplies the four pages of a ViewPager2 from a FragmentStateAdapter, building each page fragment
 * lazily and keeping it for reuse. Positions 0 to 3 map to songs, artists, albums and folders.
 * Only the songs page receives the click listener and the forwarded activity results.
 */
package app.music.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import listener.SongClickListener
import com.norbelia.music.player.MainActivity
import ui.fragments.AlbumFragment
import ui.fragments.ArtistFragment
import ui.fragments.FolderFragment
import ui.fragments.SongsFragment

class MainPagerAdapter(activity: FragmentActivity?, private val listener: SongClickListener?) :
    FragmentStateAdapter(activity!!) {
    /**
     * Each page fragment is created on first request and then reused, so createFragment returns the
     * same instance for a position.
     */
    private val songsFragment: SongsFragment by lazy(::createSongsFragment)
    private val artistsFragment: ArtistFragment by lazy(::createArtistsFragment)
    private val albumsFragment: AlbumFragment by lazy(::createAlbumsFragment)
    private val folderFragment: FolderFragment by lazy(::createFolderFragment)

    /**
     * Forwards an activity result to the songs page. If that page was never requested, this call
     * creates it first through the lazy delegate.
     */
    fun deliverActivityResult(mainActivity: MainActivity, requestCode: Int, resultCode: Int) {
        songsFragment.onMyActivityResult(mainActivity, requestCode, resultCode)
    }

    override fun getItemCount(): Int = NUM_PAGES

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> songsFragment
        1 -> artistsFragment
        2 -> albumsFragment
        3 -> folderFragment
        else -> throw IllegalArgumentException("Invalid position $position")
    }

    private fun createSongsFragment(): SongsFragment {
        return SongsFragment.newInstance(listener)
    }

    private fun createArtistsFragment(): ArtistFragment = ArtistFragment.newInstance()

    private fun createAlbumsFragment(): AlbumFragment = AlbumFragment.newInstance()

    private fun createFolderFragment(): FolderFragment = FolderFragment.newInstance()

    companion object {
        // Must equal the number of branches in createFragment, since position 4 or more reaches
        // the else branch and throws.
        private const val NUM_PAGES = 4
    }
}
