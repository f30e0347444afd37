/*
 * Lets the user pick media from the device's media store and returns them to the caller. onCreate
 * reads the two configs from the intent, starts an IO query whose rows fill the media list, and
 * sets the Compose content. That content shows a spinner, then the grid or an empty text. Taps go
 * through onTap, which either returns at once or edits the selected list, and finishWith sets
 * RESULT_OK with the chosen list under EXTRA_RESULT.
 */
package com.norbelia.total.image.material.activity

import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import app.core.StringRes
import coil.compose.AsyncImage
import com.norbelia.total.image.compat.Gallery
import com.norbelia.total.image.compat.GalleryConfigs
import com.norbelia.total.image.gallery.entity.ScanEntity
import com.norbelia.total.image.material.MaterialGalleryConfig
import com.norbelia.total.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toast.ToastUtil

/**
 * The gallery screen: a grid of the device's images (or videos), newest first. In single-choice
 * mode a tap returns that item; otherwise taps select up to the configured count and "done"
 * returns them in the order picked. Closing returns nothing.
 */
class MaterialGalleryActivity : ComponentActivity() {

    /**
     * Set in onCreate before setContent, so the composables can read them without a check.
     */
    private lateinit var configs: GalleryConfigs
    private lateinit var materialConfig: MaterialGalleryConfig
    /**
     * Snapshot state, filled once by the query, so the grid recomposes when the rows land.
     */
    private val media = mutableStateListOf<ScanEntity>()
    /**
     * Kept in tap order: a cell's index here is its badge number and the order returned.
     */
    private val selected = mutableStateListOf<ScanEntity>()
    /**
     * Tells a query still running from one that found nothing, since media is empty in both cases.
     */
    private var loaded by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrong extra falls back to a single-choice image picker of one item.
        @Suppress("DEPRECATION")
        configs = intent.getSerializableExtra(Gallery.EXTRA_CONFIGS) as? GalleryConfigs
            ?: GalleryConfigs(isVideo = false, maxSize = 1, singleChoice = true)
        // Without the look config, the title falls back to the gallery_title string.
        @Suppress("DEPRECATION")
        materialConfig = intent.getSerializableExtra(Gallery.EXTRA_MATERIAL_CONFIG) as? MaterialGalleryConfig
            ?: MaterialGalleryConfig(StringRes.gallery_title)
        // The query runs on IO; after withContext the rows are added back on lifecycleScope's main
        // dispatcher, where Compose state may be written.
        lifecycleScope.launch {
            val found = withContext(Dispatchers.IO) { queryMedia() }
            media.addAll(found)
            // Set after the rows are added, so the empty text shows only when the query really
            // found nothing.
            loaded = true
        }
        setContent {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) {
                    GalleryContent()
                }
            }
        }
    }

    @Composable
    private fun GalleryContent() {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Close finishes without setting a result, so the caller's callback drops it.
                IconButton(onClick = { finish() }) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
                Text(
                    text = stringResource(materialConfig.titleRes),
                    modifier = Modifier.weight(1f),
                    fontSize = 18.sp
                )
                // Single choice returns on the first tap, so it needs no done button.
                if (!configs.singleChoice) {
                    // Disabled while nothing is picked, so done never returns an empty list; the
                    // label gets the picked count and the maximum, for example 2 and 9.
                    TextButton(
                        onClick = { finishWith(selected.toList()) },
                        enabled = selected.isNotEmpty()
                    ) {
                        Text(stringResource(StringRes.gallery_done, selected.size, configs.maxSize))
                    }
                }
            }
            when {
                // Loading is checked first, since media stays empty until the query finishes.
                !loaded -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }

                media.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(stringResource(StringRes.gallery_empty))
                }

                else -> LazyVerticalGrid(columns = GridCells.Fixed(3)) {
                    // Media store ids are unique within one collection, as lazy grid keys must be.
                    items(media, key = { it.id }) { entity -> MediaCell(entity) }
                }
            }
        }
    }

    @Composable
    private fun MediaCell(entity: ScanEntity) {
        // Here -1 means not picked; otherwise the 0-based pick position, shown 1-based in the
        // badge. ScanEntity defines no equals, so indexOf matches only the same instance taken
        // from media.
        val order = selected.indexOf(entity)
        Box(
            Modifier
                .aspectRatio(1f)
                .padding(2.dp)
                .background(Color.LightGray)
                .clickable { onTap(entity) }
        ) {
            if (entity.isVideo) {
                Text("▶", Modifier.align(Alignment.Center), fontSize = 28.sp, color = Color.White)
            } else {
                AsyncImage(
                    model = entity.uri,
                    contentDescription = entity.displayName,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            }
            // The badge is filled with the primary colour and shows its number when picked, and is
            // translucent dark when not.
            if (!configs.singleChoice) {
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .size(24.dp)
                        .background(
                            if (order >= 0) MaterialTheme.colorScheme.primary else Color(0x66000000),
                            CircleShape
                        )
                        .border(1.dp, Color.White, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    if (order >= 0) Text("${order + 1}", color = Color.White, fontSize = 12.sp)
                }
            }
        }
    }

    private fun onTap(entity: ScanEntity) {
        if (configs.singleChoice) {
            finishWith(listOf(entity))
            return
        }
        when {
            // A second tap on a picked item unpicks it, which moves every later pick down one
            // number.
            selected.contains(entity) -> selected.remove(entity)
            // At the limit a new pick is refused with a toast: with maxSize 3 and three picked, a
            // fourth tap only shows the toast.
            selected.size >= configs.maxSize ->
                ToastUtil.show(getString(StringRes.gallery_max_reached, configs.maxSize))
            else -> selected.add(entity)
        }
    }

    private fun finishWith(entities: List<ScanEntity>) {
        // The list is copied into an ArrayList so it can go in as a Serializable extra; its order
        // is the pick order.
        setResult(RESULT_OK, Intent().putExtra(Gallery.EXTRA_RESULT, ArrayList(entities)))
        finish()
    }

    /**
     * Reads the media store. Without the media permission the store refuses, and the grid stays
     * empty.
     */
    private fun queryMedia(): List<ScanEntity> {
        val collection = if (configs.isVideo) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
        )
        val found = ArrayList<ScanEntity>()
        try {
            // Sorted by DATE_MODIFIED descending for newest first; a null cursor leaves the list
            // empty, and use closes the cursor.
            contentResolver.query(
                collection, projection, null, null,
                "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                val mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idColumn)
                    // The uri is kept as a string that ScanEntity parses on each read. A null mime
                    // type becomes a wildcard of the queried kind, so isVideo still follows the
                    // collection.
                    found.add(
                        ScanEntity(
                            id = id,
                            uriString = ContentUris.withAppendedId(collection, id).toString(),
                            displayName = cursor.getString(nameColumn) ?: "",
                            mimeType = cursor.getString(mimeColumn)
                                ?: if (configs.isVideo) "video/*" else "image/*",
                            size = cursor.getLong(sizeColumn),
                        )
                    )
                }
            }
        } catch (e: SecurityException) {
            // A refused store is only logged, and the grid then shows the empty text.
            LogUtils.warn("MaterialGalleryActivity", "media store refused: ${e.message}")
        }
        return found
    }
}
