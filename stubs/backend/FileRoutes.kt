package backend

// Part of the backend stand-in (see BackendServer.kt): uploaded files (feedback media, avatars).
// Endpoints of /work/team/endpoints/feedback.md.

class StoredFile(val bytes: ByteArray, val contentType: String)

object FileRoutes : RouteFile {
    /** The stored files by object key. */
    fun files(state: BackendState): MutableMap<String, StoredFile> = state.area("files") { LinkedHashMap<String, StoredFile>() }

    /** The object key of a key or of the URL the upload answered. */
    fun keyOf(keyOrUrl: String): String =
        if (keyOrUrl.contains("/files/")) keyOrUrl.substringAfter("/files/") else keyOrUrl.trimStart('/')

    override fun register(router: Router, state: BackendState) {
        // AGFileApi.uploadFile: multipart `key` + `file`; answers the URL the file is served from.
        router.route("POST", "/api/file/upload") { req ->
            val key = req.param("key")?.trim()?.trimStart('/') ?: ""
            if (key.isEmpty()) throw ApiError(Codes.FAIL, "文件名不能为空")
            val part = req.parts.firstOrNull { it.name == "file" && it.bytes.isNotEmpty() }
                ?: throw ApiError(Codes.FAIL, "文件不能为空")
            synchronized(state) {
                files(state)[key] = StoredFile(part.bytes, part.contentType ?: "application/octet-stream")
            }
            Answer.ok(req.baseUrl + "/files/" + key)
        }

        // The stored bytes (not an envelope).
        router.route("GET", "/files/{key...}") { req ->
            val file = synchronized(state) { files(state)[req.pathParams["key"] ?: ""] }
                ?: return@route Answer(404, ByteArray(0), "text/plain")
            Answer(200, file.bytes, file.contentType)
        }

        // AGFileApi.deleteFile: {"key"}: the object key or the upload's URL.
        router.route("POST", "/api/file/delete") { req ->
            val key = keyOf(req.param("key")?.trim() ?: "")
            synchronized(state) {
                files(state).remove(key) ?: throw ApiError(Codes.FAIL, "文件不存在")
            }
            Answer.ok()
        }
    }
}
