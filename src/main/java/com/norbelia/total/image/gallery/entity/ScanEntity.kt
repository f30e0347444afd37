package com.norbelia.total.image.gallery.entity

import android.net.Uri
import java.io.Serializable

/**
 * One image or video of the device's media store, as the gallery returns it.
 */
class ScanEntity(
    val id: Long,
    private val uriString: String,
    val displayName: String,
    val mimeType: String,
    val size: Long,
) : Serializable {

    /** The content uri of the media. */
    val uri: Uri
        get() = Uri.parse(uriString)

    val isVideo: Boolean
        get() = mimeType.startsWith("video/")
}
