package com.norbelia.total.bean

/**
 * One sent feedback as the server lists it. [contact] is "type-contact", or "" when none was given.
 */
data class FeedbackDto(
    val id: Int = 0,
    val content: String = "",
    val contact: String = "",
    val category: String = "",
    val create_time: String = "",
    val files: List<FeedbackFiles> = emptyList(),
)
