package com.norbelia.total.image.compat

import java.io.Serializable

/**
 * What the gallery offers: videos or images, how many may be picked, and whether a single tap
 * picks at once.
 */
data class GalleryConfigs(
    val isVideo: Boolean,
    val maxSize: Int,
    val singleChoice: Boolean,
) : Serializable
