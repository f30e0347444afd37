package backend

// Part of the backend stand-in (see BackendServer.kt): users, SMS login, third-party accounts,
// account and safety settings. Endpoints of /work/team/endpoints/net.md and login.md.

object AccountRoutes : RouteFile {
    private val emailPattern = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    override fun register(router: Router, state: BackendState) {
        // AGUserApi.userInfo: the user of the token header.
        router.route("GET", "/api/v2/user/info") { req ->
            Answer.ok(state.userInfo(state.requireUser(req)))
        }

        // AGBottomApi.getSms: a new code for (area_code, phone); it is only logged, never sent.
        router.route("POST", "/api/v2/user/sms") { req ->
            state.issueSmsCode(req.param("phone")?.trim() ?: "", req.param("area_code") ?: "86")
            Answer.ok()
        }

        // AGBottomApi.login: phone + the code issued to it.
        router.route("POST", "/api/v2/user/login") { req ->
            val phone = req.param("phone")?.trim() ?: ""
            if (phone.isEmpty()) throw ApiError(Codes.FAIL, "请输入手机号")
            val session = state.loginWithSms(phone, req.param("code")?.trim() ?: "", req.param("area_code") ?: "86")
            Answer.ok(linkedMapOf("token" to session.token, "need_bind" to false))
        }

        // AGUserApi.changeNickname.
        router.route("POST", "/api/v2/user/nickname") { req ->
            val user = state.requireUser(req)
            val nickname = req.param("nickname")?.trim() ?: ""
            if (nickname.isEmpty()) throw ApiError(Codes.FAIL, "昵称不能为空")
            if (nickname.length > 20) throw ApiError(Codes.FAIL, "昵称不能超过20个字")
            synchronized(state) { user.nickname = nickname }
            Answer.ok()
        }

        // AGUserApi.changeAvatar: the url an upload answered.
        router.route("POST", "/api/v2/user/avatar") { req ->
            val user = state.requireUser(req)
            val avatar = req.param("avatar")?.trim() ?: ""
            if (avatar.isEmpty()) throw ApiError(Codes.FAIL, "头像不能为空")
            synchronized(state) { user.avatar = avatar }
            Answer.ok()
        }

        // AGUserApi.logout: the token stops being valid.
        router.route("POST", "/api/v2/user/logout") { req ->
            state.requireUser(req)
            state.endSession(req)
            Answer.ok()
        }

        // AGUserApi.loginThird: a bound account logs in; an unbound one is answered need_bind.
        router.route("POST", "/api/v2/user/login/third") { req ->
            val type = req.param("type")?.trim() ?: ""
            val openId = (if (type == "qq") req.param("qq_union_id") else req.param("token"))?.trim() ?: ""
            if (type.isEmpty() || openId.isEmpty()) throw ApiError(Codes.FAIL, "登录信息无效")
            val userId = synchronized(state) { state.bindings["$type:$openId"] }
            val user = userId?.let { synchronized(state) { state.users[it] } }
            if (user == null) {
                Answer.ok(linkedMapOf(
                    "token" to "",
                    "need_bind" to true,
                    "third_party" to linkedMapOf("type" to type, "open_id" to openId, "nickname" to "", "avatar" to ""),
                ))
            } else {
                if (user.disabled) throw ApiError(Codes.USER_DISABLED, "账号已被禁用")
                Answer.ok(linkedMapOf("token" to state.newSession(user).token, "need_bind" to false))
            }
        }

        // AGUserApi.bind: binds (type, open_id) to the phone's user, checked by its SMS code.
        router.route("POST", "/api/v2/user/bind") { req ->
            val type = req.require("type")
            val openId = req.require("open_id")
            val phone = req.param("phone")?.trim() ?: ""
            if (phone.isEmpty()) throw ApiError(Codes.FAIL, "请输入手机号")
            val areaCode = req.param("area_code") ?: "86"
            val token = synchronized(state) {
                state.verifySms(phone, req.param("code")?.trim() ?: "", areaCode)
                val user = state.userForPhone(phone, areaCode)
                if (user.disabled) throw ApiError(Codes.USER_DISABLED, "账号已被禁用")
                state.bindings["$type:$openId"] = user.id
                state.consumeSms(phone, areaCode)
                state.newSession(user).token
            }
            Answer.ok(linkedMapOf("token" to token, "need_bind" to false))
        }

        // AccountAndSafeApi.setPassword: only while the user has none.
        router.route("POST", "/api/v2/user/password/set") { req ->
            val user = state.requireUser(req)
            val password = req.require("password")
            synchronized(state) {
                if (user.password.isNotEmpty()) throw ApiError(Codes.FAIL, "已设置过密码")
                user.password = password
            }
            Answer.ok()
        }

        // AccountAndSafeApi.changePassword.
        router.route("POST", "/api/v2/user/password/change") { req ->
            val user = state.requireUser(req)
            val old = req.param("old_password") ?: ""
            val password = req.require("password")
            synchronized(state) {
                if (user.password.isEmpty() || user.password != old) throw ApiError(Codes.FAIL, "原密码错误")
                user.password = password
            }
            Answer.ok()
        }

        // AccountAndSafeApi.forgotPassword: the phone proves itself with its SMS code.
        router.route("POST", "/api/v2/user/password/forgot") { req ->
            val phone = req.param("phone")?.trim() ?: ""
            if (phone.isEmpty()) throw ApiError(Codes.FAIL, "请输入手机号")
            val areaCode = req.param("area_code") ?: "86"
            val password = req.require("password")
            synchronized(state) {
                state.verifySms(phone, req.param("code")?.trim() ?: "", areaCode)
                val user = state.userByPhone(phone) ?: throw ApiError(Codes.FAIL, "该手机号未注册")
                user.password = password
                state.consumeSms(phone, areaCode)
            }
            Answer.ok()
        }

        // AccountAndSafeApi.changeEmail.
        router.route("POST", "/api/v2/user/email") { req ->
            val user = state.requireUser(req)
            val email = req.param("email")?.trim() ?: ""
            if (!emailPattern.matches(email)) throw ApiError(Codes.FAIL, "邮箱格式不正确")
            synchronized(state) { user.email = email }
            Answer.ok()
        }

        // AccountAndSafeApi.changePhone: checked by the new phone's SMS code.
        router.route("POST", "/api/v2/user/phone") { req ->
            val user = state.requireUser(req)
            val phone = req.param("phone")?.trim() ?: ""
            if (phone.isEmpty()) throw ApiError(Codes.FAIL, "请输入手机号")
            val areaCode = req.param("area_code") ?: "86"
            synchronized(state) {
                state.verifySms(phone, req.param("code")?.trim() ?: "", areaCode)
                val other = state.userByPhone(phone)
                if (other != null && other.id != user.id) throw ApiError(Codes.FAIL, "该手机号已被使用")
                user.phone = phone
                user.areaCode = areaCode
                state.consumeSms(phone, areaCode)
            }
            Answer.ok()
        }
    }
}
