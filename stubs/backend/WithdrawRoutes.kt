/*
 * Checks a withdrawal under the state lock against the minimum and the user's point total, takes
 * the points off at once and stores a pending record. The amount is the points divided by RATE, so
 * 1500 points give "15.00".
 */
package backend

// Part of the backend stand-in (see BackendServer.kt): turning points into money. Endpoints of
// /work/team/endpoints/shop.md ("Withdrawals"). There is no payout service here: records stay
// "pending".

class WithdrawRecord(
    val id: Long,
    val user_id: String,
    val integral: Long,
    val amount: String,
    val account: String,
    val real_name: String,
    val status: String,
    val created_time: String,
)

object WithdrawRoutes : RouteFile {
    /** Points per yuan. */
    const val RATE = 100
    /** Fewest points one withdrawal takes. */
    const val MIN_FRACTION = 1000L

    fun records(state: BackendState): MutableList<WithdrawRecord> = state.area("withdrawals") { mutableListOf<WithdrawRecord>() }

    override fun register(router: Router, state: BackendState) {
        router.route("GET", "/api/v2/withdraw/info") { req ->
            val user = state.requireUser(req)
            Answer.ok(linkedMapOf("total_fraction" to state.pointsTotal(user.id), "rate" to RATE, "min_fraction" to MIN_FRACTION))
        }

        router.route("POST", "/api/v2/withdraw/apply") { req ->
            val user = state.requireUser(req)
            val integral = req.long("integral", 0)
            val account = req.param("account")?.trim() ?: ""
            val realName = req.param("real_name")?.trim() ?: ""
            val record = synchronized(state) {
                if (integral < MIN_FRACTION) throw ApiError(Codes.FAIL, "低于最低提现积分")
                if (integral > state.pointsTotal(user.id)) throw ApiError(Codes.FAIL, "积分不足")
                if (account.isEmpty() || realName.isEmpty()) throw ApiError(Codes.FAIL, "请填写收款账号和姓名")
                state.addPoints(user.id, -integral, "积分提现", req.header("package_name") ?: "")
                WithdrawRecord(
                    id = state.nextId(), user_id = user.id, integral = integral,
                    amount = String.format(java.util.Locale.ROOT, "%.2f", integral.toDouble() / RATE),
                    account = account, real_name = realName, status = "pending",
                    created_time = state.formatTime(state.now()),
                ).also { records(state) += it }
            }
            Answer.ok(record)
        }

        router.route("GET", "/api/v2/withdraw/list") { req ->
            val user = state.requireUser(req)
            val mine = synchronized(state) { records(state).filter { it.user_id == user.id }.reversed() }
            Answer.page(mine, req.int("page", 1), 10)
        }
    }
}
