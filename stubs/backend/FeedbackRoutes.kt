package backend

// Part of the backend stand-in (see BackendServer.kt): feedback. Endpoints of
// /work/team/endpoints/feedback.md.

import com.google.gson.JsonArray

/** One sent feedback; the listed fields are those of the app's FeedbackDto. */
class Feedback(
    val id: Int,
    val userId: String,
    val content: String,
    val contact: String,
    val category: String,
    val createTime: String,
    val device: Map<String, String>,
    /** isVideo (1/0) and qiniuKey of each file. */
    val files: List<Map<String, Any>>,
)

object FeedbackRoutes : RouteFile {
    private val deviceFields = listOf("package_name", "app_info", "os_version", "app_version", "model", "build_type")

    private class FeedbackState {
        var lastId = 0
        val items = mutableListOf<Feedback>()
    }

    private fun feedback(state: BackendState) = state.area("feedback") { FeedbackState() }

    /** The feedback held, oldest first (a test hook). */
    fun items(state: BackendState): List<Feedback> = synchronized(state) { feedback(state).items.toList() }

    private fun dto(f: Feedback) = linkedMapOf(
        "id" to f.id, "content" to f.content, "contact" to f.contact, "category" to f.category,
        "create_time" to f.createTime, "files" to f.files,
    )

    override fun register(router: Router, state: BackendState) {
        // AGFeedBackApi.feedBack.
        router.route("POST", "/api/feedback/add") { req ->
            val user = state.requireUser(req)
            val content = req.param("content")?.trim() ?: ""
            if (content.isEmpty()) throw ApiError(Codes.FAIL, "反馈内容不能为空")
            if (content.length > 1000) throw ApiError(Codes.FAIL, "反馈内容过长")
            val filesJson = req.json?.get("files")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
            if (filesJson.size() > 5) throw ApiError(Codes.FAIL, "最多上传5个文件")
            val files = filesJson.filter { it.isJsonObject }.map { e ->
                val o = e.asJsonObject
                val video = o.get("isVideo")?.let { it.isJsonPrimitive && (it.asString == "true" || it.asString == "1") } ?: false
                linkedMapOf<String, Any>("isVideo" to if (video) 1 else 0, "qiniuKey" to (o.get("qiniuKey")?.asString ?: ""))
            }
            val device = deviceFields.associateWith { req.param(it) ?: "" }
            val fs = feedback(state)
            synchronized(state) {
                fs.lastId += 1
                fs.items += Feedback(fs.lastId, user.id, content, req.param("contact") ?: "", req.param("category") ?: "",
                    state.formatTime(state.now()), device, files)
            }
            Answer.ok()
        }

        // AGFeedBackApi.feedbackList: the user's feedback, newest first.
        router.route("GET", "/api/feedback/list") { req ->
            val user = state.requireUser(req)
            val mine = synchronized(state) { feedback(state).items.filter { it.userId == user.id }.reversed().map { dto(it) } }
            Answer.page(mine, req.int("page", 1), req.int("page_size", 20))
        }

        // AGFeedBackApi.deleteFeedback: {"id"}; its stored files go too.
        router.route("POST", "/api/feedback/delete") { req ->
            val user = state.requireUser(req)
            val id = req.int("id", -1)
            synchronized(state) {
                val fs = feedback(state)
                val f = fs.items.firstOrNull { it.id == id && it.userId == user.id } ?: throw ApiError(Codes.FAIL, "反馈不存在")
                fs.items.remove(f)
                f.files.forEach { FileRoutes.files(state).remove(FileRoutes.keyOf(it["qiniuKey"].toString())) }
            }
            Answer.ok()
        }
    }
}
