package app.request

/** The options a mapping of image data gets: coil's request options (context, size, …). */
typealias Options = coil.request.Options
