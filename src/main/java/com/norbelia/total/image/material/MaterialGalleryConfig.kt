package com.norbelia.total.image.material

import java.io.Serializable

/**
 * How the gallery screen looks: its title (a string resource).
 */
data class MaterialGalleryConfig(
    val titleRes: Int,
) : Serializable
