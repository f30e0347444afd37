package com.norbelia.total.bean

/**
 * A file of sent feedback as the server lists it: [isVideo] is 1 for a video, 0 for an image;
 * [qiniuKey] is the file's address.
 */
data class FeedbackFiles(
    val isVideo: Int = 0,
    val qiniuKey: String = "",
)
