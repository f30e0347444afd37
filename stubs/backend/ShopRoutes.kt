/*
 * Serves the points shop from in-memory lists kept in one BackendState area, which seed builds on
 * first use; seed also stores two placeholder images for each goods item among the served files.
 * Every handler takes the state lock before touching these lists, so stock, buy counts and
 * default-address flags change together. No outside service ships orders: whenever orders are
 * read, shipDue marks those older than shipDelaySeconds as shipped. The parcel trace is built from
 * the order's own times.
 */
package backend

// Part of the backend stand-in (see BackendServer.kt): the points shop, orders, delivery addresses
// and parcel traces. Endpoints of /work/team/endpoints/shop.md.

import java.util.Base64

class ShopGoods(
    val id: Long,
    val name: String,
    val content: String?,
    val wechat: String?,
    /** Object keys of its images under /files/. */
    val images: List<String>,
) {
    var buyCount = 0
}

class ShopSub(val id: Long, val goodsId: Long, val name: String, val price: Float, val imageIndex: Int, var stock: Int)

class ShopReceipt(
    val id: Long,
    val userId: String,
    var name: String,
    var phone: String,
    var region: String,
    var address: String,
    var check: Int,
    val createdAt: Long,
)

class ShopOrder(
    val id: Long,
    val userId: String,
    val goodsId: Long,
    val subId: Long,
    val name: String,
    val subName: String,
    val dealIntegral: Long,
    val count: Int,
    val iconKey: String,
    val outTradeNo: String,
    val createdAt: Long,
) {
    var status = 1
    var receiptName = ""
    var receiptPhone = ""
    var receiptArea = ""
    var receiptAddress = ""
    var courierCompany = ""
    var courierCode = ""
    var trackingNumber = ""
    var shippedAt = 0L
    var completedAt = 0L
}

class ShopState {
    val goods = mutableListOf<ShopGoods>()
    val subs = mutableListOf<ShopSub>()
    val orders = mutableListOf<ShopOrder>()
    val receipts = mutableListOf<ShopReceipt>()
    /** An unshipped order counts as shipped this long after it was placed (-Dshop.ship.delay.seconds). */
    var shipDelaySeconds: Long = System.getProperty("shop.ship.delay.seconds")?.toLongOrNull() ?: 60
}

object ShopRoutes : RouteFile {
    private const val PAGE_SIZE = 10
    private const val COURIER = "顺丰速运"
    private const val COURIER_CODE = "shunfeng"

    /** A 1x1 PNG, the picture of the seeded goods. */
    private val PIXEL = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    )

    fun shop(state: BackendState): ShopState = state.area("shop") { seed(state) }

    /** Ships one of the user's unshipped orders now (for tests, not over HTTP). */
    fun shipNow(state: BackendState, orderId: Long) = synchronized(state) {
        shop(state).orders.firstOrNull { it.id == orderId && it.status == 1 }?.let { ship(state, it, state.now()) }
    }

    private fun seed(state: BackendState): ShopState {
        val s = ShopState()
        fun goods(name: String, content: String?, wechat: String?, vararg subs: Triple<String, Float, Int>) {
            val id = state.nextId()
            val images = listOf("goods/$id-1.png", "goods/$id-2.png")
            images.forEach { FileRoutes.files(state)[it] = StoredFile(PIXEL, "image/png") }
            s.goods += ShopGoods(id, name, content, wechat, images)
            subs.forEachIndexed { i, (subName, price, stock) ->
                s.subs += ShopSub(state.nextId(), id, subName, price, i % images.size, stock)
            }
        }
        goods("音乐主题帆布袋", null, null, Triple("米白", 80f, 50), Triple("黑色", 90f, 20))
        goods("无线蓝牙耳机", "高音质，长续航，支持快充。", "music_service", Triple("白色", 3000f, 10), Triple("黑色", 3200f, 0))
        goods("黑胶唱片收藏版", "限量发行的经典专辑。", null, Triple("标准版", 1500f, 5), Triple("签名版", 5000f, 0))
        goods("便携音箱", null, "music_service", Triple("蓝色", 2000f, 8))
        return s
    }

    private fun lowestPrice(s: ShopState, goodsId: Long): Float =
        s.subs.filter { it.goodsId == goodsId }.minOfOrNull { it.price } ?: 0f

    private fun goodsJson(s: ShopState, g: ShopGoods, baseUrl: String): Map<String, Any?> = linkedMapOf(
        "id" to g.id,
        "name" to g.name,
        "lowest_price" to lowestPrice(s, g.id),
        "buy_count" to g.buyCount,
        "content" to g.content,
        "wechat" to g.wechat,
        "publicity_map" to g.images.joinToString("|") { "$baseUrl/files/$it" },
    )

    private fun subJson(sub: ShopSub) = linkedMapOf(
        "id" to sub.id, "name" to sub.name, "price" to sub.price,
        "publicity_map_index" to sub.imageIndex, "stock" to sub.stock,
    )

    private fun orderJson(o: ShopOrder, state: BackendState): Map<String, Any?> = linkedMapOf(
        "id" to o.id,
        "goods_id" to o.goodsId,
        "status" to o.status,
        "name" to o.name,
        "sub_name" to o.subName,
        "deal_integral" to o.dealIntegral,
        "count" to o.count,
        "goods_icon_key" to o.iconKey,
        "out_trade_no" to o.outTradeNo,
        "receipt_name" to o.receiptName,
        "receipt_phone" to o.receiptPhone,
        "receipt_area" to o.receiptArea,
        "receipt_address" to o.receiptAddress,
        "courier_company" to o.courierCompany,
        "courier_company_code" to o.courierCode,
        "tracking_number" to o.trackingNumber,
        "created_time" to state.formatTime(o.createdAt),
        "transaction_time" to if (o.completedAt > 0) state.formatTime(o.completedAt) else "",
        "develivery_time" to if (o.shippedAt > 0) state.formatTime(o.shippedAt) else "",
    )

    private fun receiptJson(r: ShopReceipt) = linkedMapOf(
        "id" to r.id, "name" to r.name, "phone" to r.phone,
        "province_city_district" to r.region, "address" to r.address, "check" to r.check,
    )

    private fun ship(state: BackendState, o: ShopOrder, at: Long) {
        o.status = 2
        o.shippedAt = at
        o.courierCompany = COURIER
        o.courierCode = COURIER_CODE
        // The tracking number is made up here from the order id, not taken from a courier: order
        // id 7 with a next id of 1234 gives 1_000_000_000_000 + 7000 + 234, so "SF1000000007234".
        o.trackingNumber = "SF" + (1_000_000_000_000L + o.id * 1000 + (state.nextId() % 1000))
    }

    /** Ships the orders whose delay has passed; run whenever orders are read. */
    private fun shipDue(state: BackendState, s: ShopState) {
        val delay = s.shipDelaySeconds * 1000
        val now = state.now()
        // shippedAt is set to the creation time plus the delay, not to the read time. With the
        // default 60 s, an order placed at 10:00:00 and first read at 10:05 shows as shipped at
        // 10:01:00.
        s.orders.filter { it.status == 1 && now - it.createdAt >= delay }.forEach { ship(state, it, it.createdAt + delay) }
    }

    private fun userOrder(state: BackendState, s: ShopState, user: User, id: Long): ShopOrder =
        s.orders.firstOrNull { it.id == id && it.userId == user.id } ?: throw ApiError(Codes.FAIL, "订单不存在")

    private fun userReceipts(s: ShopState, user: User) =
        s.receipts.filter { it.userId == user.id }.sortedWith(compareByDescending<ShopReceipt> { it.check }.thenByDescending { it.createdAt }.thenByDescending { it.id })

    override fun register(router: Router, state: BackendState) {
        // ---- goods ----
        router.route("GET", "/api/v2/goods/list") { req ->
            val list = synchronized(state) { shop(state).let { s -> s.goods.reversed().map { goodsJson(s, it, req.baseUrl) } } }
            Answer.page(list, req.int("page", 1), PAGE_SIZE)
        }

        router.route("GET", "/api/v2/goods/suggest") { req ->
            val user = state.optionalUser(req)
            val list = synchronized(state) {
                val s = shop(state)
                val points = user?.let { state.pointsTotal(it.id) }
                s.goods.reversed().filter { g ->
                    s.subs.any { it.goodsId == g.id && it.stock > 0 } && (points == null || lowestPrice(s, g.id) <= points)
                }.map { goodsJson(s, it, req.baseUrl) }
            }
            Answer.ok(list)
        }

        router.route("GET", "/api/v2/goods/detail") { req ->
            val id = req.long("id", 0)
            val data = synchronized(state) {
                val s = shop(state)
                val g = s.goods.firstOrNull { it.id == id }
                if (g == null) linkedMapOf("main" to linkedMapOf("id" to 0), "sub" to emptyList<Any>())
                else linkedMapOf("main" to goodsJson(s, g, req.baseUrl), "sub" to s.subs.filter { it.goodsId == id }.map { subJson(it) })
            }
            Answer.ok(data)
        }

        // ---- orders ----
        router.route("POST", "/api/v2/goods/order/commit") { req ->
            val user = state.requireUser(req)
            val goodsId = req.long("goods_id", 0)
            val subId = req.long("goods_sub_id", 0)
            val amount = req.int("amount", 1)
            if (amount <= 0) throw ApiError(Codes.FAIL, "数量不正确")
            val receipt = listOf("receipt_name", "receipt_phone", "receipt_region", "receipt_address").map { req.param(it)?.trim() ?: "" }
            val order = synchronized(state) {
                val s = shop(state)
                val g = s.goods.firstOrNull { it.id == goodsId } ?: throw ApiError(Codes.FAIL, "商品不存在")
                val sub = s.subs.firstOrNull { it.id == subId && it.goodsId == goodsId } ?: throw ApiError(Codes.FAIL, "商品不存在")
                if (sub.stock < amount) throw ApiError(Codes.FAIL, "库存不足")
                if (receipt.any { it.isEmpty() }) throw ApiError(Codes.FAIL, "请选择收货地址")
                sub.stock -= amount
                g.buyCount += amount
                val id = state.nextId()
                ShopOrder(
                    id = id, userId = user.id, goodsId = g.id, subId = sub.id,
                    name = req.param("name")?.takeIf { it.isNotBlank() } ?: g.name,
                    subName = req.param("sub_goods_name")?.takeIf { it.isNotBlank() } ?: sub.name,
                    dealIntegral = req.long("amount_actual", (sub.price * amount).toLong()),
                    count = amount,
                    iconKey = req.param("image_url") ?: "",
                    outTradeNo = req.param("out_trade_no")?.takeIf { it.isNotBlank() } ?: "GO$id",
                    createdAt = state.now(),
                ).also {
                    it.receiptName = receipt[0]; it.receiptPhone = receipt[1]
                    it.receiptArea = receipt[2]; it.receiptAddress = receipt[3]
                    s.orders += it
                }
            }
            Answer.ok(orderJson(order, state))
        }

        router.route("POST", "/api/v2/goods/order/list") { req ->
            val user = state.requireUser(req)
            val status = req.jsonObject("search")?.get("query_status")?.let { runCatching { it.asInt }.getOrNull() } ?: 0
            val list = synchronized(state) {
                val s = shop(state)
                shipDue(state, s)
                s.orders.filter { it.userId == user.id && (status == 0 || it.status == status) }.reversed().map { orderJson(it, state) }
            }
            Answer.page(list, req.int("page", 1), PAGE_SIZE)
        }

        router.route("POST", "/api/v2/goods/order/confirm") { req ->
            val user = state.requireUser(req)
            val id = req.long("id", 0)
            val order = synchronized(state) {
                val s = shop(state)
                shipDue(state, s)
                val o = userOrder(state, s, user, id)
                if (o.status != 2) throw ApiError(Codes.FAIL, "订单状态不可确认收货")
                o.status = 3
                o.completedAt = state.now()
                orderJson(o, state)
            }
            Answer.ok(order)
        }

        // ---- delivery addresses ----
        router.route("GET", "/api/v2/receipt/default") { req ->
            val user = state.requireUser(req)
            Answer.ok(synchronized(state) { shop(state).receipts.firstOrNull { it.userId == user.id && it.check == 1 }?.let { receiptJson(it) } })
        }

        router.route("GET", "/api/v2/receipt/list") { req ->
            val user = state.requireUser(req)
            Answer.ok(synchronized(state) { userReceipts(shop(state), user).map { receiptJson(it) } })
        }

        router.route("POST", "/api/v2/receipt/save") { req ->
            val user = state.requireUser(req)
            val id = req.long("id", 0)
            val fields = listOf("name", "phone", "province_city_district", "address").map { req.param(it)?.trim() ?: "" }
            if (fields.any { it.isEmpty() }) throw ApiError(Codes.FAIL, "请填写完整的收货信息")
            val check = req.int("check", 0)
            val saved = synchronized(state) {
                val s = shop(state)
                val mine = s.receipts.filter { it.userId == user.id }
                val r = if (id == 0L) {
                    ShopReceipt(state.nextId(), user.id, fields[0], fields[1], fields[2], fields[3], 0, state.now()).also { s.receipts += it }
                } else {
                    (mine.firstOrNull { it.id == id } ?: throw ApiError(Codes.FAIL, "地址不存在")).also {
                        it.name = fields[0]; it.phone = fields[1]; it.region = fields[2]; it.address = fields[3]
                    }
                }
                if (check == 1 || s.receipts.none { it.userId == user.id && it.check == 1 }) {
                    s.receipts.filter { it.userId == user.id }.forEach { it.check = 0 }
                    r.check = 1
                }
                receiptJson(r)
            }
            Answer.ok(saved)
        }

        router.route("POST", "/api/v2/receipt/set_default") { req ->
            val user = state.requireUser(req)
            val id = req.long("id", 0)
            val r = synchronized(state) {
                val mine = shop(state).receipts.filter { it.userId == user.id }
                val r = mine.firstOrNull { it.id == id } ?: throw ApiError(Codes.FAIL, "地址不存在")
                mine.forEach { it.check = 0 }
                r.check = 1
                receiptJson(r)
            }
            Answer.ok(r)
        }

        router.route("POST", "/api/v2/receipt/delete") { req ->
            val user = state.requireUser(req)
            val id = req.long("id", 0)
            synchronized(state) {
                val s = shop(state)
                val r = s.receipts.firstOrNull { it.id == id && it.userId == user.id } ?: throw ApiError(Codes.FAIL, "地址不存在")
                s.receipts.remove(r)
                if (r.check == 1) {
                    s.receipts.filter { it.userId == user.id }.maxWithOrNull(compareBy<ShopReceipt> { it.createdAt }.thenBy { it.id })?.check = 1
                }
            }
            Answer.ok()
        }

        router.route("POST", "/api/v2/receipt/order") { req ->
            val user = state.requireUser(req)
            val id = req.long("goods_order_id", 0)
            val fields = listOf("name", "phone", "province_city_district", "address").map { req.param(it)?.trim() ?: "" }
            if (fields.any { it.isEmpty() }) throw ApiError(Codes.FAIL, "请填写完整的收货信息")
            val order = synchronized(state) {
                val s = shop(state)
                shipDue(state, s)
                val o = userOrder(state, s, user, id)
                if (o.status != 1) throw ApiError(Codes.FAIL, "订单已发货，无法修改地址")
                o.receiptName = fields[0]; o.receiptPhone = fields[1]; o.receiptArea = fields[2]; o.receiptAddress = fields[3]
                orderJson(o, state)
            }
            Answer.ok(order)
        }

        // ---- parcel trace ----
        router.route("GET", "/api/v2/express/query") { req ->
            val com = req.param("com") ?: ""
            val nu = req.param("nu") ?: ""
            val data = synchronized(state) {
                val s = shop(state)
                shipDue(state, s)
                val o = s.orders.firstOrNull { it.trackingNumber.isNotEmpty() && it.trackingNumber == nu && (com.isEmpty() || it.courierCode == com) }
                if (o == null || o.status < 2) {
                    linkedMapOf("returnCode" to 500, "message" to "暂无物流信息", "data" to emptyList<Any>())
                } else {
                    linkedMapOf("returnCode" to 200, "message" to "ok", "data" to trace(state, s, o))
                }
            }
            Answer.ok(data)
        }
    }

    /** The trace lines of a shipped order, newest first, computed from its times. */
    private fun trace(state: BackendState, s: ShopState, o: ShopOrder): List<Map<String, String>> {
        // The trace uses fixed steps of the ship delay, never shorter than 60 s. For an order
        // shipped at T with 60 s steps, lines appear at T, T+60, T+120 and T+180 as time passes,
        // and arrival at T+240. A confirmed order shows no transit lines after its completion time
        // and always ends with arrival and signing.
        val step = maxOf(s.shipDelaySeconds, 60) * 1000
        val now = state.now()
        val lines = mutableListOf<Pair<Long, String>>()
        lines += o.shippedAt to "【${o.courierCompany}】已揽收"
        val until = if (o.status == 3) minOf(now, o.completedAt) else now
        for (k in 1..3) {
            val at = o.shippedAt + k * step
            if (at <= until) lines += at to "快件运输中"
        }
        val arrival = o.shippedAt + 4 * step
        if (o.status == 3) {
            lines += minOf(arrival, o.completedAt) to "快件已到达${o.receiptArea}"
            lines += o.completedAt to "已签收，签收人：${o.receiptName}"
        } else if (arrival <= now) {
            lines += arrival to "快件已到达${o.receiptArea}"
        }
        // Newest first; lines of the same time keep their order of events, reversed.
        return lines.withIndex().sortedWith(compareByDescending<IndexedValue<Pair<Long, String>>> { it.value.first }.thenByDescending { it.index })
            .map { (_, line) -> linkedMapOf("time" to state.formatTime(line.first), "context" to line.second) }
    }
}
