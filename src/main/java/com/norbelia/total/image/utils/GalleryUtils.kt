package com.norbelia.total.image.utils

import android.content.Context
import android.webkit.MimeTypeMap
import com.norbelia.total.image.compat.GalleryConfigs
import com.norbelia.total.image.gallery.entity.ScanEntity
import com.norbelia.total.image.material.MaterialGalleryConfig
import com.norbelia.total.utils.LogUtils
import java.io.File

object GalleryUtils {

    /**
     * @param isVideo offer videos instead of images
     * @param maxSize how many may be picked
     * @param singleChoice a tap picks one item at once, with no confirm step
     */
    fun createGalleryConfigs(
        context: Context,
        isVideo: Boolean,
        maxSize: Int,
        singleChoice: Boolean,
    ): GalleryConfigs = GalleryConfigs(isVideo, maxSize.coerceAtLeast(1), singleChoice)

    /**
     * @param titleRes string resource shown as the gallery's title
     */
    fun createMaterialGalleryConfig(context: Context, titleRes: Int): MaterialGalleryConfig =
        MaterialGalleryConfig(titleRes)

    /**
     * Copies the picked media into the app's cache and returns that file, or null when it can't be
     * read. The file keeps the media's extension (from its name or its mime type).
     */
    fun getFileFromScanEntity(context: Context, scanEntity: ScanEntity): File? {
        var name = scanEntity.displayName.ifEmpty { scanEntity.id.toString() }
        if (!name.contains('.')) {
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(scanEntity.mimeType)
            if (!ext.isNullOrEmpty()) name = "$name.$ext"
        }
        val dir = File(context.cacheDir, "gallery").apply { mkdirs() }
        val file = File(dir, "${scanEntity.id}_$name")
        return try {
            val input = context.contentResolver.openInputStream(scanEntity.uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file
        } catch (e: Exception) {
            LogUtils.warn("GalleryUtils", "cannot read ${scanEntity.uri}: ${e.message}")
            null
        }
    }
}
