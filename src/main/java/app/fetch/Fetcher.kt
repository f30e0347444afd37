package app.fetch

import coil.request.Options

/**
 * Turns one kind of image data (a uri, a resource id, a string) into the form the image loader
 * opens, or null when the data is not of that kind.
 */
interface Fetcher {
    fun fetch(data: Any, options: Options): Any?
}
