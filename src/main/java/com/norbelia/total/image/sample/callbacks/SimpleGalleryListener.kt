package com.norbelia.total.image.sample.callbacks

import android.content.Context
import com.norbelia.total.image.gallery.entity.ScanEntity

/**
 * Hands the media picked in the gallery to [onResources]. A closed gallery reports nothing.
 */
class SimpleGalleryListener(
    val context: Context,
    private val onResources: (List<ScanEntity>) -> Unit,
) {
    fun onGalleryResources(entities: List<ScanEntity>) {
        onResources(entities)
    }
}
