package app.util

import android.content.ContentResolver
import android.net.Uri
import java.io.File

/** An http or https uri. */
fun Uri.isNetworkUri(): Boolean = scheme == "http" || scheme == "https"

/** The file a file uri (or a bare path) names; null for any other scheme or without a path. */
fun Uri.getFile(): File? {
    if (scheme != null && scheme != ContentResolver.SCHEME_FILE) return null
    return path?.let(::File)
}
