package com.norbelia.total.bean

/**
 * A file attached to feedback that is being written: [qiniuKey] is the address the upload
 * returned, sent with the feedback and used to delete the file again.
 */
data class FeedbackFilesType(
    val isVideo: Boolean,
    val qiniuKey: String,
)
