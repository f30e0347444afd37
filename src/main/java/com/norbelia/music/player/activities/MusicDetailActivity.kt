/*
 * Shows the metadata of one track on a Jetpack Compose screen. onCreate reads the MediaItem from
 * the launching intent and resolves the background and text colors from resources. It passes all
 * three to MusicDetail, which puts a top bar over a scrolling column. The top bar holds the title
 * and a back button. The column shows the cover and then one labeled row per field through
 * TextDetail. Two helpers turn the duration and the date-added timestamp into text first.
 */
package com.norbelia.music.player.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.common.ColorIds
import app.common.DrawableIds
import app.common.StringIds
import coil.compose.rememberAsyncImagePainter
import app.lyrics.MediaItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MusicDetailActivity : ComponentActivity() {

    @Composable
    fun MusicDetail(music: MediaItem, backgroundColor: Color, textColor: Color) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Scaffold gives the content lambda paddingValues for the space the top bar takes.
            // MusicDetailContent must apply them, or its first rows would sit under the bar.
            Scaffold(
                topBar = { MusicDetailTopBar(music, backgroundColor, textColor) },
                content = { paddingValues -> MusicDetailContent(music, backgroundColor, textColor, paddingValues) }
            )
        }
    }


    @Composable
    private fun MusicDetailTopBar(music: MediaItem, backgroundColor: Color, textColor: Color) {
        // The title falls back to the literal "Unknown" when music.title is null. The navigation
        // button calls finish(), which closes this activity.
        TopAppBar(
            title = {
                Text(
                    text = music.title ?: "Unknown",
                    color = textColor,
                    style = MaterialTheme.typography.h6
                )
            },
            navigationIcon = {
                IconButton(onClick = { finish() }) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = null,
                        tint = textColor
                    )
                }
            },
            backgroundColor = backgroundColor
        )
    }

    @Composable
    private fun MusicDetailContent(
        music: MediaItem,
        backgroundColor: Color,
        textColor: Color,
        paddingValues: PaddingValues
    ) {
        val context = LocalContext.current
        // The modifiers apply in order. Scrolling comes first, so the padded content moves as one.
        // Padding comes before background, so the color is painted only inside the Scaffold's
        // padding.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues)
                .background(backgroundColor)
                .fillMaxSize()
        ) {
            // Copying the property into a local val lets the compiler treat it as non-null inside
            // the checks below.
            val albumArt = music.albumArt
            // A missing cover shows nothing, an empty one shows the default image
            if (albumArt != null) {
                // A non-empty value goes to Coil, which loads the image asynchronously. Both
                // branches use a 250dp box with 16dp of inner padding, centered in the column.
                if (albumArt != "") {
                    // 处理图片
                    Image(
                        painter = rememberAsyncImagePainter(albumArt),
                        contentDescription = null,
                        modifier = Modifier
                            .size(250.dp)
                            .align(Alignment.CenterHorizontally)
                            .padding(16.dp)
                    )
                } else {
                    // 设置默认图片
                    Image(
                        painter = painterResource(DrawableIds.defaultCover),
                        contentDescription = null,
                        modifier = Modifier
                            .size(250.dp)
                            .align(Alignment.CenterHorizontally)
                            .padding(16.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Each row's label comes from a string resource through the composition's context. The
            // rows follow in this fixed order below the cover.
            val titleLabel = context.getString(StringIds.title)
            TextDetail(title = titleLabel, value = music.title, color = textColor)
            val artistLabel = context.getString(StringIds.artist)
            TextDetail(title = artistLabel, value = music.artist, color = textColor)
            val albumArtistLabel = context.getString(StringIds.albumArtist)
            TextDetail(title = albumArtistLabel, value = music.albumArtist, color = textColor)
            val albumLabel = context.getString(StringIds.album)
            TextDetail(title = albumLabel, value = music.album, color = textColor)
            val genreLabel = context.getString(StringIds.genre)
            TextDetail(title = genreLabel, value = music.genre, color = textColor)
            val pathLabel = context.getString(StringIds.path)
            TextDetail(title = pathLabel, value = music.path, color = textColor)
            val trackNumberLabel = context.getString(StringIds.trackNumber)
            // toString() always returns a non-null String, so TextDetail's "Unknown" fallback
            // never shows for the track number or year rows.
            TextDetail(title = trackNumberLabel, value = music.trackNumber.toString(), color = textColor)
            val yearLabel = context.getString(StringIds.year)
            TextDetail(title = yearLabel, value = music.year.toString(), color = textColor)
            val durationLabel = context.getString(StringIds.duration)
            // These two rows get their text from the helpers below, and each helper returns
            // "Unknown" itself when its input is null.
            TextDetail(title = durationLabel, value = durationToFormattedTime(music.duration), color = textColor)
            val dateAddedLabel = context.getString(StringIds.dateAdded)
            TextDetail(title = dateAddedLabel, value = timestampToDate(music.dateAdded), color = textColor)
        }
    }

    @Composable
    fun TextDetail(title: String, value: String?, color: Color) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(8.dp),
                color = color,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.subtitle1
            )
            Text(
                text = value ?: "Unknown",
                modifier = Modifier.padding(8.dp),
                color = color,
                style = MaterialTheme.typography.body1
            )
        }
    }

    @Composable
    fun durationToFormattedTime(duration: Long?): String {
        if (duration == null) return "Unknown"

        // Integer division drops the leftover milliseconds, so 59999 ms counts as 59 s.
        val totalSeconds = duration / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        // The hours field appears only when the track lasts at least one full hour.
        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    @Composable
    fun timestampToDate(timestamp: Long?): String {
        if (timestamp == null) return "Unknown"

        val date = Date(timestamp * 1000) // 转换为毫秒
        // A new formatter is built on each call. It writes day-month-year with the default locale
        // and the device's default time zone, so the same timestamp can show a different day on
        // devices in other zones.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()) // 设置日期格式
        return dateFormat.format(date) // 返回格式化后的日期
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent must carry a serializable MediaItem under the key "music". If the
        // extra is absent or of another type, the cast throws and the activity fails in onCreate.
        val music = intent.getSerializableExtra("music") as MediaItem
        // Both colors are resolved once as ARGB ints and wrapped in Compose Color values. The same
        // two values are then passed down to every composable on the screen.
        val backgroundColor = ContextCompat.getColor(this, ColorIds.backgroundColor)
        val textColor = ContextCompat.getColor(this, ColorIds.textColor)
        setContent {
            MusicDetail(music, Color(backgroundColor), Color(textColor))
        }
    }

}
