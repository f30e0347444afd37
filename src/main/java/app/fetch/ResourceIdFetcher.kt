/*
 * Converts an integer resource id into an android.resource URI for the current package, and
 * returns null when the context's resources have no entry for that id.
 */
package app.fetch

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import coil.request.Options

class ResourceIdFetcher : Fetcher {

    override fun fetch(data: Any, options: Options): Uri? {
        return loadResourceId(data as Int, options)
    }

    fun loadResourceId(resId: Int, options: Options): Uri? {
        return when {
            !isValidResourceId(resId, options.context) -> null
            else -> Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${options.context.packageName}/$resId")
        }
    }

    private fun isValidResourceId(resId: Int, context: Context): Boolean {
        return try {
            // An unknown id makes getResourceEntryName throw NotFoundException, which is turned
            // into false.
            context.resources.getResourceEntryName(resId) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }
}
