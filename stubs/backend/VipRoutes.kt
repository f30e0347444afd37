/*
 * Answers the two VIP calls from memory. The free day goes onto the user object at once. Created
 * orders are only kept in a state list and answered with fields built here, including a random
 * nonce and an MD5 over the order string; no pay service is involved.
 */
package backend

// Part of the backend stand-in (see BackendServer.kt): VIP. Endpoints of
// /work/team/endpoints/vip.md. Orders stay unpaid: there is no payment service here, and nothing
// turns an order into VIP.

class VipOrder(
    val id: Long,
    val userId: String,
    val appName: String,
    val level: String,
    val type: String,
    val payAppid: String,
    val money: Double,
    val subject: String,
    val method: String,
    val createdTime: String,
) {
    val status: String get() = "unpaid"
}

object VipRoutes : RouteFile {
    fun orders(state: BackendState): MutableList<VipOrder> = state.area("vipOrders") { mutableListOf<VipOrder>() }

    override fun register(router: Router, state: BackendState) {
        // AGVipApi.getOneDayVip: one free day of VIP, once per user ever.
        router.route("POST", "/api/v2/vip/one_day") { req ->
            val user = state.requireUser(req)
            synchronized(state) {
                if (user.oneDayVipTaken) throw ApiError(Codes.FAIL, "每个账号只能领取一次")
                user.oneDayVipTaken = true
                user.vipUntil = maxOf(user.vipUntil, state.now()) + 24L * 3600 * 1000
            }
            Answer.ok()
        }

        // AGVipApi.createVipOrder: stores an unpaid order and answers what the pay SDKs take.
        router.route("POST", "/api/v2/vip/order/create") { req ->
            val user = state.requireUser(req)
            val money = req.double("money") ?: 0.0
            if (money <= 0) throw ApiError(Codes.FAIL, "金额不正确")
            val method = req.require("method")
            val order = VipOrder(
                id = state.nextId(), userId = user.id, appName = req.require("app_name"),
                level = req.require("level"), type = req.require("type"), payAppid = req.require("pay_appid"),
                money = money, subject = req.require("subject"), method = method,
                createdTime = state.formatTime(state.now()),
            )
            synchronized(state) { orders(state) += order }
            val amount = String.format(java.util.Locale.ROOT, "%.2f", money)
            val nonce = java.util.UUID.randomUUID().toString().replace("-", "")
            val timestamp = (state.now() / 1000).toString()
            val orderString = "app_id=${order.payAppid}&out_trade_no=${order.id}&total_amount=$amount&subject=${order.subject}"
            Answer.ok(linkedMapOf(
                "courseSkuCode" to orderString,
                "h5_url" to "",
                "mch_id" to "",
                "prepay_id" to order.id.toString(),
                "nonce_str" to nonce,
                "timestamp" to timestamp,
                "package_value" to "Sign=WXPay",
                "sign" to md5("$orderString&nonce=$nonce&timestamp=$timestamp"),
            ))
        }
    }

    private fun md5(s: String): String =
        java.security.MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
