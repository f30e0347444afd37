/*
 * Builds the intent that starts a gallery screen: both configs travel as Serializable extras under
 * these keys, and the gallery activity sends its picks back under EXTRA_RESULT.
 */
package com.norbelia.total.image.compat

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.norbelia.total.image.material.MaterialGalleryConfig

/**
 * Opens the gallery screen; the picked media come back through the launcher's
 * GalleryResultCallback.
 */
object Gallery {

    /**
     * The gallery activity and GalleryResultCallback read these same keys, so renaming one side
     * alone loses the configs or the result.
     */
    const val EXTRA_CONFIGS = "gallery_configs"
    const val EXTRA_MATERIAL_CONFIG = "gallery_material_config"
    const val EXTRA_RESULT = "gallery_result"

    fun startGallery(
        activity: Activity,
        galleryConfigs: GalleryConfigs,
        materialConfig: MaterialGalleryConfig,
        galleryActivity: Class<out Activity>,
        launcher: ActivityResultLauncher<Intent>,
    ) {
        val intent = Intent(activity, galleryActivity)
            .putExtra(EXTRA_CONFIGS, galleryConfigs)
            .putExtra(EXTRA_MATERIAL_CONFIG, materialConfig)
        launcher.launch(intent)
    }
}
