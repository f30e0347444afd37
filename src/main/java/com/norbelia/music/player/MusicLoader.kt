package com.norbelia.music.player

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import app.lyrics.MediaItem
import app.playlist.MainViewModel
import utils.PermissionHelper
import java.io.File

/**
 * Reads the device's songs from MediaStore into the main view model, which drops the hidden
 * folders and hands them to the pages.
 */
object MusicLoader {

    private val ALBUM_ART: Uri = Uri.parse("content://media/external/audio/albumart")

    /**
     * Does nothing while the audio permission is missing. Call it from the main thread.
     */
    fun loadSongs(context: Context, viewModel: MainViewModel) {
        val permission = PermissionHelper.audioPermission()
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        viewModel.filterHidden(querySongs(context))
        // The artists page groups the albums, which only the albums page made before it was opened.
        viewModel.groupByAlbum(viewModel.getFilteredSongs().value!!)
    }

    /** Every music row of the external audio table, by title. */
    fun querySongs(context: Context): List<MediaItem> {
        val songs = mutableListOf<MediaItem>()
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            null,
            MediaStore.Audio.Media.IS_MUSIC + " != 0",
            null,
            MediaStore.Audio.Media.TITLE
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.string(MediaStore.Audio.Media.DATA)
                val albumId = cursor.long(MediaStore.Audio.Media.ALBUM_ID, 0)
                songs += MediaItem(
                    id = cursor.long(MediaStore.Audio.Media._ID, 0),
                    name = cursor.string(MediaStore.Audio.Media.DISPLAY_NAME) ?: path?.let { File(it).name } ?: "",
                    title = cursor.string(MediaStore.Audio.Media.TITLE) ?: "",
                    artist = cursor.string(MediaStore.Audio.Media.ARTIST) ?: "",
                    albumArtist = cursor.string(MediaStore.Audio.Media.ALBUM_ARTIST),
                    album = cursor.string(MediaStore.Audio.Media.ALBUM) ?: "",
                    genre = cursor.string(MediaStore.Audio.Media.GENRE),
                    path = path,
                    folder = path?.let { File(it).parent } ?: "",
                    trackNumber = cursor.long(MediaStore.Audio.Media.TRACK, 0).toInt(),
                    year = cursor.long(MediaStore.Audio.Media.YEAR, 0).toInt(),
                    duration = cursor.long(MediaStore.Audio.Media.DURATION, -1),
                    size = cursor.long(MediaStore.Audio.Media.SIZE, 0),
                    date = cursor.long(MediaStore.Audio.Media.DATE_ADDED, 0),
                    albumArt = if (albumId > 0) ContentUris.withAppendedId(ALBUM_ART, albumId).toString() else "",
                )
            }
        }
        return songs
    }

    /** A column the table lacks, or a null value, reads as null. */
    private fun Cursor.string(column: String): String? {
        val index = getColumnIndex(column)
        return if (index < 0 || isNull(index)) null else getString(index)
    }

    private fun Cursor.long(column: String, missing: Long): Long {
        val index = getColumnIndex(column)
        return if (index < 0 || isNull(index)) missing else getLong(index)
    }
}
