/*
 * Shows songs in a RecyclerView and runs play, detail, share and delete actions from each row. The
 * adapter works on the list it was given. A row tap passes a slice of that list to the click
 * listener. The overflow button opens a popup menu whose delete and share entries run inside
 * VipGate.requireVipOrIntegral. Deleting goes through a confirmation dialog, then a request for
 * audio read permission, then a MediaStore delete. On Android 10 and later, that delete may
 * instead hand off to a system consent screen. A successful delete removes the song from the list
 * and rebinds every row.
 */
package app.music.ui

import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.DrawableIds
import app.common.LayoutIds
import app.common.Prefs
import app.common.RawIds
import app.common.StringIds
import app.common.ViewIds
import app.core.DrawableRes
import app.lyrics.MediaItem
import listener.SongClickListener
import app.music.util.MusicUtils
import toast.ToastUtil
import com.norbelia.total.utils.JsonCache
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.VipGate
import com.bumptech.glide.Glide
import com.hjq.permissions.XXPermissions
import music.MusicDetailLauncher
import vipdialog.VipDialog
import java.util.Locale

class SongsAdapter(
    val listener: SongClickListener,
    private val musicList: List<MediaItem>,
    val activity: FragmentActivity
) : RecyclerView.Adapter<SongsAdapter.SongViewHolder>() {

    private val tag = "SongsAdapter"

    inner class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read once, when the holder is created, so a changed preference affects only holders
         * created afterwards. bindSong uses it to decide whether Glide loads the cover.
         */
        val loadCover = Prefs.isAlbumRequestEnabled(itemView.context)
        val coverView: ImageView = itemView.findViewById(ViewIds.cover)
        val durationView: TextView = itemView.findViewById(ViewIds.duration)
        val titleView: TextView = itemView.findViewById(ViewIds.title)
        val detailView: TextView = itemView.findViewById(ViewIds.detail)

        init {
            itemView.findViewById<View>(ViewIds.songItem)
                .setOnClickListener { v ->
                    // NO_POSITION (-1) while the row is being removed or not laid out yet: the tap
                    // is dropped.
                    if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Passes the tapped song and every song after it. For example, tapping
                    // position 3 of 10 songs passes the 7 items at positions 3 to 9. subList
                    // returns a view backed by musicList, not a copy.
                    listener.onSongClick(musicList.subList(absoluteAdapterPosition, musicList.size))
                }

            itemView.findViewById<View>(ViewIds.more).setOnClickListener { v ->
                LogUtils.debug(tag, "music:absoluteAdapterPosition $absoluteAdapterPosition")
                // getOrNull yields null for NO_POSITION (-1) or a position past the end, so a
                // stale row opens no menu.
                val currentItem = musicList.getOrNull(absoluteAdapterPosition) ?: return@setOnClickListener
                LogUtils.debug(tag, "music:$currentItem")
                val popupMenu = PopupMenu(activity, v)
                popupMenu.menuInflater.inflate(RawIds.songMenu, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        ViewIds.menuDelete -> {
                            // Checked before the dialog opens and used only to choose the
                            // confirmation message. The permission is requested again on confirm
                            // either way.
                            val hasPermission = XXPermissions.isGranted(activity, "android.permission.READ_MEDIA_AUDIO")

                            VipGate.requireVipOrIntegral(activity) {

                                // On confirm, the permission result goes straight into deleteSong
                                // with request code 1234. That code reaches
                                // startIntentSenderForResult on Android 10 and later and
                                // startActivityForResult below that.
                                VipDialog.instance.show(
                                    context = activity,
                                    iconRes = DrawableRes.dialogIcon,
                                    message = if (hasPermission) activity.getString(StringIds.deleteConfirm) else activity.getString(StringIds.deleteConfirmNoPermission),
                                    onConfirm = {
                                        XXPermissions.with(activity)
                                            .permission("android.permission.READ_MEDIA_AUDIO")
                                            .request { permissions, allGranted ->
                                                deleteSong(
                                                    currentItem,
                                                    1234,
                                                    permissions,
                                                    allGranted
                                                )
                                            }
                                    },
                                    onDismissDialog = {
                                    },
                                )
                            }
                            // True marks the click as handled whether or not the gated action
                            // runs.
                            true
                        }

                        ViewIds.menuDetail -> {
                            MusicDetailLauncher.openMusicDetail(activity, currentItem)
                            true
                        }

                        ViewIds.menuShare -> {
                            VipGate.requireVipOrIntegral(activity) {
                                shareSong(currentItem)
                            }
                            true
                        }

                        else -> false
                    }
                }
                popupMenu.show()
            }
        }
    }

    /**
     * Deletes the song by its MediaStore id once the permission result arrives; a refusal only
     * shows a toast. The API-level split exists because Android 10 and later may throw
     * RecoverableSecurityException for files the app does not own.
     */
    private fun deleteSong(
        song: MediaItem,
        requestCode: Int,
        allPermissions: List<String>,
        allGranted: Boolean
    ) {
        if (allGranted) {
            val uri =
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // Deletes at once when the app may delete the file, e.g. one it added itself.
                    if (activity.contentResolver.delete(uri, null, null) > 0) {
                        // If delete returns 0 without throwing, no toast is shown and the list is
                        // left as it is.
                        removeSong(song)
                        ToastUtil.show(StringIds.deleteSuccess)
                    }
                } catch (securityException: RecoverableSecurityException) {
                    // The user has to confirm deleting a file the app does not own.
                    val userAction =
                        SecurityActions.getUserAction(securityException)
                    val intentSender =
                        userAction.actionIntent.intentSender
                    // The song is stored under "delete_music" before the consent screen starts.
                    // The user's answer comes back to the activity with requestCode, which
                    // MainPagerAdapter.deliverActivityResult can forward to the songs page.
                    JsonCache.apply {
                        putObject(
                            "delete_music", song
                        )
                    }
                    // Passed as the fill-in intent of the IntentSender, carrying the song under
                    // "music"; all flag arguments are 0.
                    val data = Intent()
                    data.putExtra("music", song)
                    ActivityCompat.startIntentSenderForResult(
                        activity,
                        intentSender, requestCode, data, 0, 0, 0, null
                    )
                }
            } else {
                // The selection repeats the id already appended to the URI, so only that row can
                // match. deleted holds the number of rows removed.
                val deleted =
                    activity.contentResolver.delete(uri, "_id = ?", arrayOf(song.id.toString()))
                if (deleted > 0) {
                    removeSong(song)
                    val scanIntent = MusicUtils.createMediaScanIntent(uri)
                    activity.sendBroadcast(scanIntent)
                    ToastUtil.show(StringIds.deleteSuccess)
                    val data = Intent()
                    data.putExtra("music", song)
                    // The intent names no activity, so none takes it and nothing is started.
                    if (data.resolveActivity(activity.packageManager) != null) {
                        activity.startActivityForResult(data, requestCode)
                    }
                } else {
                    ToastUtil.show(StringIds.deleteFailed)
                }
            }
        } else {
            // Reached when any requested permission was refused, so nothing is deleted.
            ToastUtil.show(StringIds.permissionDenied)
        }
    }

    /**
     * Shares by the content URI built from the MediaStore id, not by a file path.
     */
    private fun shareSong(song: MediaItem) {
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id)
        val shareIntent = MusicUtils.createShareSongIntent(uri)
        activity.startActivity(shareIntent)
    }

    /**
     * Casts and mutates the list object given to the constructor, so the caller's list loses the
     * song as well. remove drops only the first element equal to song. notifyDataSetChanged
     * rebinds all rows instead of animating a single removal.
     */
    fun removeSong(song: MediaItem) {
        LogUtils.debug(tag, "music  musicList ${musicList.size}")
        LogUtils.debug(tag, "music  musicList $song")
        (musicList as MutableList<MediaItem>).remove(song)
        LogUtils.debug(tag, "music  musicList ${musicList.size}")
        notifyDataSetChanged()
    }

    /**
     * Fills one row from musicList[position]. The detail line joins artist and album with " • ",
     * e.g. "Artist • Album".
     */
    fun bindSong(holder: SongViewHolder, position: Int) {
        val song = musicList[position]
        holder.titleView.text = song.title
        holder.detailView.text = String.format(
            Locale.getDefault(),
            "%s • %s",
            song.artist,
            song.album
        )

        // A duration of -1 hides the view; otherwise it shows size and duration as formatted by
        // MusicUtils. Visibility is set in both branches because holders are reused across rows.
        if (song.duration == -1L) {
            holder.durationView.visibility = View.GONE
        } else {
            holder.durationView.visibility = View.VISIBLE
            holder.durationView.text = String.format(
                Locale.getDefault(),
                "%s • %s",
                MusicUtils.formatSize(song.size),
                MusicUtils.formatDuration(song.duration)
            )
        }

        // Glide loads the cover only with loadCover set and a non-empty coverUri. An empty
        // coverUri shows the default cover.
        if (holder.loadCover && song.coverUri != "") {
            Glide.with(holder.coverView.context)
                .load(song.coverUri)
                .placeholder(DrawableIds.defaultCover)
                .into(holder.coverView)
        } else if (song.coverUri == "") {
            holder.coverView.setImageResource(DrawableIds.defaultCover)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.songItem, parent, false)
        return SongViewHolder(view)
    }

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        bindSong(holder, position)
    }

    /**
     * Follows the live list, so the count drops by one after removeSong.
     */
    override fun getItemCount(): Int = musicList.size
}
