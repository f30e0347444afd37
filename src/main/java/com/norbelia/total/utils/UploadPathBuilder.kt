package com.norbelia.total.utils

import app.core.AppContext
import java.util.UUID

/**
 * Builds user-namespaced object keys for upload flows.
 */
object UploadPathBuilder {

    /**
     * Key layout:
     * `{prefix without trailing '/'}[/{package_name with '_'}]/user_{id}/{timestamp}/{uuid}.{extension}`
     */
    fun buildObjectKey(prefix: String, extension: String, withAppId: Boolean): String {
        // Uploads with no cached user info go under "user_guest".
        val userId = UserSession.getUserInfo()?.user_id ?: "guest"
        // Resolution is one second; the random UUID keeps keys unique within the same second.
        val timestamp = DateFormatter.formatTimestamp(
            System.currentTimeMillis(),
            "yyyy-MM-dd-HH-mm-ss"
        )
        val uuid = UUID.randomUUID().toString()
        val appId = AppContext.getAppContext().packageName?.replace('.', '_') ?: "default_package"
        // Only trailing slashes are removed. Example: "img/", "png", app com.a.b, user 7 gives
        // "img/com_a_b/user_7/<timestamp>/<uuid>.png". extension should not include the dot.
        val safePrefix = prefix.trimEnd('/')
        val appSegment = if (withAppId) "/$appId" else ""
        return "$safePrefix$appSegment/user_$userId/$timestamp/$uuid.$extension"
    }
}
