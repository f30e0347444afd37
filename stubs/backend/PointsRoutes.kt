package backend

// Part of the backend stand-in (see BackendServer.kt): the points ledger. Endpoints of
// /work/team/endpoints/net.md, vip.md and shop.md ("Points").

object PointsRoutes : RouteFile {
    /** Points one daily check-in gives. */
    const val SIGN_FRACTION = 10L
    private const val SIGN_SUBJECT = "每日签到"

    /** What points can buy: id, name, days of VIP, points. */
    val vipExchangeItems: List<Map<String, Any>> = listOf(
        linkedMapOf("id" to 1L, "name" to "1天会员", "days" to 1, "integral" to 100L),
        linkedMapOf("id" to 2L, "name" to "7天会员", "days" to 7, "integral" to 600L),
        linkedMapOf("id" to 3L, "name" to "30天会员", "days" to 30, "integral" to 2000L),
    )

    private fun signedToday(state: BackendState, userId: String): Boolean {
        val today = state.formatTime(state.now()).substring(0, 10)
        return state.ledger.any { it.user_id == userId && it.subject == SIGN_SUBJECT && it.created_time.startsWith(today) }
    }

    private fun signInfo(state: BackendState, userId: String) = linkedMapOf(
        "signed" to if (signedToday(state, userId)) 1 else 0,
        "fraction" to SIGN_FRACTION,
        "total_fraction" to state.pointsTotal(userId),
    )

    override fun register(router: Router, state: BackendState) {
        // AGIntegralApi.merge2V2: moves the user's old (v1) points into the ledger, once per user.
        router.route("POST", "/api/v2/integral/merge") { req ->
            val user = state.requireUser(req)
            val moved = synchronized(state) {
                if (user.merged) 0L else {
                    val amount = user.legacyPoints
                    if (amount > 0) state.addPoints(user.id, amount, "积分合并")
                    user.legacyPoints = 0
                    user.merged = true
                    amount
                }
            }
            Answer.ok(linkedMapOf("merged_fraction" to moved, "total_fraction" to state.pointsTotal(user.id)))
        }

        // AGIntegralApi.integralRank: the user's points total and place among all users.
        router.route("GET", "/api/v2/integral/rank") { req ->
            val user = state.requireUser(req)
            val (total, rank) = synchronized(state) {
                val total = state.pointsTotal(user.id)
                total to 1 + state.users.values.count { it.id != user.id && state.pointsTotal(it.id) > total }
            }
            Answer.ok(linkedMapOf("total_fraction" to total, "rank" to rank))
        }

        // AGIntegralApi.integralReduce: {"fraction", "reason"}; answers the balance after it.
        router.route("POST", "/api/v2/integral/reduce") { req ->
            val user = state.requireUser(req)
            val fraction = req.long("fraction", 0)
            if (fraction <= 0) throw ApiError(Codes.FAIL, "积分数值无效")
            val reason = req.param("reason")?.takeIf { it.isNotBlank() } ?: "积分消费"
            val entry = state.addPoints(user.id, -fraction, reason, req.header("package_name") ?: "")
            Answer.ok(linkedMapOf("total_fraction" to entry.total_fraction))
        }

        // AGIntegralApi.integralHistory: the user's ledger, newest first, 10 a page.
        router.route("GET", "/api/v2/integral/history") { req ->
            val user = state.requireUser(req)
            Answer.page(state.history(user.id), req.int("page", 1), 10)
        }

        // AGIntegralApi.signInfo / sign: the daily check-in.
        router.route("GET", "/api/v2/integral/sign") { req ->
            val user = state.requireUser(req)
            Answer.ok(synchronized(state) { signInfo(state, user.id) })
        }
        router.route("POST", "/api/v2/integral/sign") { req ->
            val user = state.requireUser(req)
            val info = synchronized(state) {
                if (signedToday(state, user.id)) throw ApiError(Codes.FAIL, "今日已签到")
                state.addPoints(user.id, SIGN_FRACTION, SIGN_SUBJECT, req.header("package_name") ?: "")
                signInfo(state, user.id)
            }
            Answer.ok(info)
        }

        // AGIntegralApi.vipExchangeList: open to guests.
        router.route("GET", "/api/v2/integral/vip/list") { _ ->
            Answer.ok(vipExchangeItems)
        }

        // AGIntegralApi.exchangeVip: {"id"}: points for days of VIP.
        router.route("POST", "/api/v2/integral/vip/exchange") { req ->
            val user = state.requireUser(req)
            val id = req.long("id", -1)
            val item = vipExchangeItems.firstOrNull { it["id"] == id } ?: throw ApiError(Codes.FAIL, "兑换项不存在")
            val total = synchronized(state) {
                val entry = state.addPoints(user.id, -(item["integral"] as Long), "兑换" + item["name"], req.header("package_name") ?: "")
                user.vipUntil = maxOf(user.vipUntil, state.now()) + (item["days"] as Int) * 24L * 3600 * 1000
                entry.total_fraction
            }
            Answer.ok(linkedMapOf("total_fraction" to total))
        }
    }
}
