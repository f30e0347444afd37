package backend

// Part of the backend stand-in (see BackendServer.kt): app parameters, update check, logs.

object AppRoutes : RouteFile {
    override fun register(router: Router, state: BackendState) {
        // AGApi.netWorkParams: the params of the calling package (package_name header).
        router.route("GET", "/api/v2/admin/params") { req ->
            val params = state.paramsFor(state.packageOf(req), req.header("version_name"))
            Answer.ok(params)
        }

        // AppUpdater.checkUpdate: XUpdate's default JSON. UpdateStatus 0 = nothing newer is
        // published for the package (or the caller already has it), 1 = update, 2 = forced update.
        router.route("GET", "/api/v2/admin/update") { req ->
            val pkg = state.packageOf(req)
            val info = synchronized(state) { state.updates[pkg] }
            val callerCode = (req.param("version_code") ?: req.header("version_code"))?.toIntOrNull()
            if (info == null || (callerCode != null && callerCode >= info.versionCode)) {
                Answer.json(linkedMapOf("Code" to 0, "Msg" to "", "UpdateStatus" to 0))
            } else {
                Answer.json(linkedMapOf(
                    "Code" to 0,
                    "Msg" to "",
                    "UpdateStatus" to if (info.force) 2 else 1,
                    "VersionCode" to info.versionCode,
                    "VersionName" to info.versionName,
                    "ModifyContent" to info.modifyContent,
                    "DownloadUrl" to req.baseUrl + "/download/" + info.fileName,
                    "ApkSize" to (info.apk.size + 1023) / 1024,
                    "ApkMd5" to info.md5,
                ))
            }
        }

        // The build offered by the update check.
        router.route("GET", "/download/{file}") { req ->
            val file = req.pathParams["file"]
            val info = synchronized(state) { state.updates.values.firstOrNull { it.fileName == file } }
                ?: return@route Answer(404, Answer.fail(Codes.FAIL, "文件不存在").body, "application/json; charset=utf-8")
            Answer(200, info.apk, "application/vnd.android.package-archive")
        }

        // AGLogApi.log: a crash/log record, kept in memory.
        router.route("POST", "/api/v2/log") { req ->
            val record = HashMap<String, Any?>()
            req.json?.entrySet()?.forEach { (k, v) -> record[k] = if (v.isJsonPrimitive) v.asString else v.toString() }
            record["package_name"] = req.header("package_name")
            record["received_at"] = state.formatTime(state.now())
            synchronized(state) {
                state.logs += record
                if (state.logs.size > 500) state.logs.removeAt(0)
            }
            Answer.ok()
        }
    }
}
