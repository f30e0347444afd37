/*
 * Bridges the activity result launcher to SimpleGalleryListener: only a RESULT_OK result reaches
 * the listener, with the EXTRA_RESULT list or an empty one.
 */
package com.norbelia.total.image.compat.extensions.callbacks

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.norbelia.total.image.compat.Gallery
import com.norbelia.total.image.gallery.entity.ScanEntity
import com.norbelia.total.image.sample.callbacks.SimpleGalleryListener

/**
 * Reads the gallery screen's result (StartActivityForResult) and passes the picked media on.
 */
class GalleryResultCallback(
    private val listener: SimpleGalleryListener,
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // A gallery closed without setResult comes back as RESULT_CANCELED and stops here, so the
        // listener hears nothing.
        if (result.resultCode != Activity.RESULT_OK) return
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val entities = result.data?.getSerializableExtra(Gallery.EXTRA_RESULT) as? ArrayList<ScanEntity>
        // A RESULT_OK whose list is missing or of another type still calls the listener, with an
        // empty list.
        listener.onGalleryResources(entities ?: emptyList())
    }
}
