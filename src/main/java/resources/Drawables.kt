package resources

import app.core.R

/**
 * Drawables shown where an image cannot be loaded.
 */
object Drawables {
    @JvmField val defaultImage = R.drawable.image_placeholder
}
