/*
 * Turns a Uri into a local File when it looks like a file reference. Network URIs and any scheme
 * other than file are rejected, the path must contain a slash, and getFile must return non-null.
 */
package app.fetch

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import app.util.getFile
import app.util.isNetworkUri
import java.io.File

class FileUriFetcher : Fetcher {

    override fun fetch(data: Any, options: Options): File? {
        return loadFile(data as Uri, options)
    }

    fun loadFile(uri: Uri, options: Options): File? {
        return when {
            !isFileUri(uri) -> null
            uri.scheme == ContentResolver.SCHEME_FILE -> uri.path?.let(::File)
            // Without a scheme the whole URI string is taken as the file path.
            else -> File(uri.toString())
        }
    }

    private fun isFileUri(uri: Uri): Boolean {
        if (uri.isNetworkUri()) return false

        if (uri.scheme != null && uri.scheme != ContentResolver.SCHEME_FILE) return false

        return (uri.path ?: "").contains('/') && uri.getFile() != null
    }
}
