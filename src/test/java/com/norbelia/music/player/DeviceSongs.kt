/*
 * Serves a device's audio table to Robolectric tests. The songs live in the companion's rows list,
 * which every instance shares. fill clears that list, adds four songs through add and registers
 * the provider under "media", so changing askToConfirm or rows after fill changes what later
 * queries and deletes see. query returns every row, and delete either throws
 * RecoverableSecurityException or removes one row by id.
 */
package com.norbelia.music.player

import android.Manifest
import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.app.RemoteAction
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.drawable.Icon
import android.net.Uri
import android.provider.MediaStore.Audio.Media
import androidx.test.core.app.ApplicationProvider
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The test host's media provider (authority "media"), filled with the test's own songs: the
 * audio table of a device, with the columns MediaStore has.
 */
class DeviceSongs : ContentProvider() {
    override fun onCreate() = true

    /**
     * uri, projection, selection and sort are all ignored: every query gets all columns and all
     * rows, ordered by display name (index 2). After fill, the ids therefore come back as 2, 1, 3,
     * 4 (Apple Song.mp3, Blue Moon.mp3, Cold Rain.mp3, Dusk.mp3).
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(COLUMNS).apply { rows.sortedBy { it[2] as String }.forEach { addRow(it) } }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        if (askToConfirm) {
            val confirm = PendingIntent.getActivity(context, 0, Intent("confirm.delete"), PendingIntent.FLAG_IMMUTABLE)
            val icon = Icon.createWithResource(context!!, android.R.drawable.ic_delete)
            // The exception carries a RemoteAction whose PendingIntent wraps a "confirm.delete"
            // intent, which a test can look for. No row is removed in this branch.
            throw RecoverableSecurityException(SecurityException("$uri"), "delete?", RemoteAction(icon, "Allow", "Allow", confirm))
        }
        // The id is the uri's last path segment, compared with the Long stored at index 0. An
        // unknown id removes nothing and returns 0.
        val id = ContentUris.parseId(uri)
        return if (rows.removeIf { it[0] == id }) 1 else 0
    }

    /**
     * Type lookups, inserts and updates are not served: they return null or 0.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Each row array is positional and must follow this order. query sorts on index 2
         * (DISPLAY_NAME), and delete matches on index 0 (_ID).
         */
        val COLUMNS = arrayOf(Media._ID, Media.TITLE, Media.DISPLAY_NAME, Media.ARTIST, "album_artist", Media.ALBUM,
            "genre", Media.DATA, Media.TRACK, Media.YEAR, Media.DURATION, Media.SIZE, Media.DATE_ADDED, Media.IS_MUSIC)
        val rows = mutableListOf<Array<Any?>>()
        /** Every delete asks the user first, as for a file the app does not own. */
        var askToConfirm = false

        /**
         * This only builds the path under the app's filesDir; nothing is written to disk.
         */
        fun file(folder: String, name: String): File = File(ApplicationProvider.getApplicationContext<App>().filesDir, "$folder/$name")

        /** Adds a song (its file under filesDir/[folder]) and returns its file. */
        fun add(id: Long, title: String, artist: String, album: String, folder: String, year: Int, date: Long, genre: String = "Pop"): File {
            val f = file(folder, "$title.mp3")
            // album_artist is the artist plus " Band", and every added song gets track 3 and the
            // same duration and size. Songs therefore differ only in id, title, artist, album,
            // folder, year, date and genre.
            rows += arrayOf(id, title, f.name, artist, "$artist Band", album, genre, f.path, 3, year, 215_000L, 3_670_016L, date, 1)
            return f
        }

        /** The four songs of the tests, with the audio permission granted and the privacy consent given. */
        fun fill(grant: Boolean = true) {
            rows.clear()
            askToConfirm = false
            add(1, "Blue Moon", "Ann", "Night", "a", 2001, 300)
            add(2, "Apple Song", "Cid", "Day", "b", 1999, 100)
            add(3, "Cold Rain", "Ann", "Rain", "a", 2010, 200)
            add(4, "Dusk", "Bo", "Evening", "b", 2005, 400)
            // The provider is registered only after the rows are in place, and again on every
            // fill.
            Robolectric.setupContentProvider(DeviceSongs::class.java, "media")
            val app = ApplicationProvider.getApplicationContext<App>()
            // grant=false denies READ_MEDIA_AUDIO instead, for tests of the path without
            // permission.
            if (grant) shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
            else shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO)
            MMKV.defaultMMKV().encode("agree_privacy", true)
        }
    }
}
