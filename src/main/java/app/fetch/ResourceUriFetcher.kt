/*
 * Rewrites a name-based android.resource URI into the numeric-id form for the same package; other
 * URIs give null.
 */
package app.fetch

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options

class ResourceUriFetcher : Fetcher {

    override fun fetch(data: Any, options: Options): Uri? {
        return loadResourceUri(data as Uri, options)
    }

    fun loadResourceUri(uri: Uri, options: Options): Uri? {
        return when {
            !isAndroidResourceUri(uri) -> null
            else -> {
                val authority = uri.authority.orEmpty()
                // Throws NameNotFoundException when the authority is not an installed package.
                val resources = options.context.packageManager.getResourcesForApplication(authority)
                val resId = resources.getIdentifier(uri.pathSegments[1], uri.pathSegments[0], authority)
                // getIdentifier returns 0 when nothing matches, and error throws
                // IllegalStateException.
                if (resId == 0) error("Invalid android.resource URI: $uri")
                Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$resId")
            }
        }
    }

    private fun isAndroidResourceUri(uri: Uri): Boolean {
        return uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
                !uri.authority.isNullOrBlank() &&
                uri.pathSegments.size == 2
    }
}
