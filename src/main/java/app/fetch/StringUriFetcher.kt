/*
 * Parses any string with Uri.parse, so it never returns null despite fetch's nullable type.
 */
package app.fetch

import android.net.Uri
import coil.request.Options

class StringUriFetcher : Fetcher {

    override fun fetch(data: Any, options: Options): Uri? {
        return parseUri(data as String, options)
    }

    fun parseUri(uri: String, options: Options): Uri {
        return Uri.parse(uri)
    }
}
