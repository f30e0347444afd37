package backend

// Part of the backend stand-in (see BackendServer.kt): the in-memory state shared by the routes.

import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

class User(
    val id: String,
    var phone: String,
    var areaCode: String = "86",
    var nickname: String = "",
    var avatar: String = "",
    var email: String = "",
    /** The md5 the app sent; "" while the user has none. */
    var password: String = "",
    /** End of a timed VIP in ms since the epoch; 0 when none. */
    var vipUntil: Long = 0,
    var permanentVip: Boolean = false,
    var disabled: Boolean = false,
    /** Points still in the old (v1) ledger until merge2V2 moves them. */
    var legacyPoints: Long = 0,
    var merged: Boolean = false,
    /** The one free VIP day of /api/v2/vip/one_day was taken. */
    var oneDayVipTaken: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
) {
    fun isVip(now: Long = System.currentTimeMillis()) = permanentVip || vipUntil > now
}

class Session(val token: String, val userId: String, val expiresAt: Long) {
    /** Set when a later login of the same user replaced this token. */
    var replaced = false
}

class SmsCode(val code: String, val expiresAt: Long)

/** One line of the points ledger; the field names are those the app's IntegralHistory reads. */
class LedgerEntry(
    val id: Long,
    val user_id: String,
    val subject: String,
    val app_name: String,
    val created_time: String,
    /** 1 = points added, 2 = points spent. */
    val operation: Int,
    val fraction: Long,
    val total_fraction: Long,
)

/** The parameters one app (package) gets from /api/v2/admin/params; field names as AdminParams. */
class AppParams(
    var package_name: String,
    var version_name: String,
    var app_name: String = "",
    var app_desc: String = "",
    var vip_membership_privileges: String = "",
    var permanent_price: Double = 49.0,
    var supportWechatLogin: Boolean = false,
)

/** The newest build of one app, offered by the update check and served under /download/. */
class UpdateInfo(
    val packageName: String,
    val versionCode: Int,
    val versionName: String,
    val modifyContent: String,
    val force: Boolean,
    val apk: ByteArray,
) {
    val fileName: String get() = "$packageName-$versionName.apk"
    val md5: String get() = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
}

/**
 * Everything the server remembers. One instance per server; all access goes through the
 * synchronized members, since the server answers on several threads.
 */
class BackendState {
    private val random = SecureRandom()
    private val ids = AtomicLong(1000)

    val users = LinkedHashMap<String, User>()
    val sessions = HashMap<String, Session>()
    val smsCodes = HashMap<String, SmsCode>()
    val appParams = HashMap<String, AppParams>()
    val updates = HashMap<String, UpdateInfo>()
    val ledger = mutableListOf<LedgerEntry>()
    val logs = mutableListOf<Map<String, Any?>>()
    /** Third-party accounts bound to users: "type:open_id" -> user id. */
    val bindings = HashMap<String, String>()

    var tokenTtlMillis: Long = 30L * 24 * 3600 * 1000
    var smsTtlMillis: Long = 5L * 60 * 1000

    init {
        // The music player's newer build, so the update check has something to offer.
        publishUpdate("com.norbelia.music.player", 2, "1.0.1", "1. 修复已知问题\n2. 优化播放体验")
    }

    /** Extra state of the area route files, by name. */
    val areas = HashMap<String, Any>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any> area(name: String, create: () -> T): T = areas.getOrPut(name, create) as T

    fun nextId(): Long = ids.incrementAndGet()

    fun now(): Long = System.currentTimeMillis()

    fun formatTime(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(ms))

    // ---- users and tokens ----

    private fun smsKey(areaCode: String, phone: String) = "+${areaCode.trim().trimStart('+').ifBlank { "86" }} ${phone.trim()}"

    /** Issues a new 6-digit code for ([areaCode], [phone]), replacing an older one. */
    @Synchronized
    fun issueSmsCode(phone: String, areaCode: String = "86"): String {
        if (phone.isBlank()) throw ApiError(Codes.FAIL, "请输入手机号")
        val code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000))
        smsCodes[smsKey(areaCode, phone)] = SmsCode(code, now() + smsTtlMillis)
        println("[backend] SMS code for ${smsKey(areaCode, phone)}: $code")
        return code
    }

    /** The code last issued to ([areaCode], [phone]) (what the SMS would carry), or null. */
    @Synchronized
    fun lastSmsCode(phone: String, areaCode: String = "86"): String? = smsCodes[smsKey(areaCode, phone)]?.code

    /** Refuses ([Codes.FAIL] "验证码错误") unless [code] is the unexpired one issued to the phone. */
    @Synchronized
    fun verifySms(phone: String, code: String, areaCode: String) {
        val issued = smsCodes[smsKey(areaCode, phone)]
        if (issued == null || issued.expiresAt < now() || issued.code != code) throw ApiError(Codes.FAIL, "验证码错误")
    }

    /** Uses up the phone's code (after the call it checked has succeeded). */
    @Synchronized
    fun consumeSms(phone: String, areaCode: String) {
        smsCodes.remove(smsKey(areaCode, phone))
    }

    @Synchronized
    fun userByPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    /** The phone's user, made on first use (nickname "用户" + the last 4 digits). */
    @Synchronized
    fun userForPhone(phone: String, areaCode: String): User = userByPhone(phone)
        ?: User(id = nextId().toString(), phone = phone, areaCode = areaCode.ifBlank { "86" },
            nickname = "用户" + phone.takeLast(4)).also { users[it.id] = it }

    /**
     * Checks [code] against the one issued to the phone, creates the user on first login, uses up
     * the code and returns a new token.
     */
    @Synchronized
    fun loginWithSms(phone: String, code: String, areaCode: String = "86"): Session {
        verifySms(phone, code, areaCode)
        val user = userForPhone(phone, areaCode)
        if (user.disabled) throw ApiError(Codes.USER_DISABLED, "账号已被禁用")
        consumeSms(phone, areaCode)
        return newSession(user)
    }

    @Synchronized
    fun newSession(user: User): Session {
        sessions.values.filter { it.userId == user.id }.forEach { it.replaced = true }
        val bytes = ByteArray(24).also { random.nextBytes(it) }
        val token = bytes.joinToString("") { "%02x".format(it) }
        return Session(token, user.id, now() + tokenTtlMillis).also { sessions[token] = it }
    }

    /**
     * The user of the request's token, or an [ApiError] with the session code the app watches:
     * no token 70001, unknown 70002, expired 70004, disabled user 70005, replaced by a later login
     * 70006.
     */
    @Synchronized
    fun requireUser(req: Req): User {
        val token = req.header("token")?.takeIf { it.isNotBlank() }
            ?: throw ApiError(Codes.NOT_LOGGED_IN, "请先登录")
        val session = sessions[token] ?: throw ApiError(Codes.TOKEN_UNKNOWN, "登录已失效，请重新登录")
        if (session.replaced) throw ApiError(Codes.TOKEN_REPLACED, "账号已在其他设备登录")
        if (session.expiresAt < now()) {
            sessions.remove(token)
            throw ApiError(Codes.TOKEN_EXPIRED, "登录已过期，请重新登录")
        }
        val user = users[session.userId] ?: throw ApiError(Codes.TOKEN_UNKNOWN, "登录已失效，请重新登录")
        if (user.disabled) throw ApiError(Codes.USER_DISABLED, "账号已被禁用")
        return user
    }

    /** The user of the request's token when it is valid, else null (for endpoints open to guests). */
    @Synchronized
    fun optionalUser(req: Req): User? = runCatching { requireUser(req) }.getOrNull()

    @Synchronized
    fun endSession(req: Req) {
        req.header("token")?.let { sessions.remove(it) }
    }

    /** The user as AGV2UserInfo reads it. */
    @Synchronized
    fun userInfo(user: User): Map<String, Any?> = linkedMapOf(
        "user_id" to user.id,
        "phone_number" to user.phone,
        "nickname" to user.nickname,
        "avatar" to user.avatar,
        "email" to user.email,
        "has_password" to user.password.isNotEmpty(),
        "isVip" to user.isVip(),
        "isPermanentVIP" to user.permanentVip,
        "vip_expire_time" to if (user.vipUntil > 0) formatTime(user.vipUntil) else "",
        "total_fraction" to pointsTotal(user.id),
    )

    // ---- app params and updates ----

    /** The package of the calling app: the package_name header, else the query parameter. */
    fun packageOf(req: Req): String =
        req.header("package_name")?.takeIf { it.isNotBlank() } ?: req.param("package_name")?.takeIf { it.isNotBlank() }
            ?: throw ApiError(Codes.FAIL, "缺少参数 package_name")

    /** The params of [packageName]; an app seen for the first time gets the default entry. */
    @Synchronized
    fun paramsFor(packageName: String, versionName: String?): AppParams = appParams.getOrPut(packageName) {
        AppParams(
            package_name = packageName,
            version_name = updates[packageName]?.versionName ?: versionName ?: "",
            app_desc = "好听的音乐，随时随地",
            vip_membership_privileges = "1. 去除所有广告\n2. 解锁全部功能\n3. 专属客服",
            permanent_price = 49.0,
            supportWechatLogin = true,
        )
    }

    /** Publishes a newer build of [packageName] for the update check. */
    @Synchronized
    fun publishUpdate(packageName: String, versionCode: Int, versionName: String, modifyContent: String, force: Boolean = false): UpdateInfo {
        val apk = "stand-in apk of $packageName $versionName".toByteArray()
        return UpdateInfo(packageName, versionCode, versionName, modifyContent, force, apk).also {
            updates[packageName] = it
            appParams[packageName]?.version_name = versionName
        }
    }

    // ---- points ledger ----

    @Synchronized
    fun pointsTotal(userId: String): Long = ledger.filter { it.user_id == userId }.sumOf {
        if (it.operation == 1) it.fraction else -it.fraction
    }

    /** Adds ([fraction] > 0) or spends ([fraction] < 0) points; spending more than the total fails. */
    @Synchronized
    fun addPoints(userId: String, fraction: Long, subject: String, appName: String = ""): LedgerEntry {
        val total = pointsTotal(userId)
        if (fraction < 0 && total + fraction < 0) throw ApiError(Codes.FAIL, "积分不足")
        val entry = LedgerEntry(
            id = nextId(), user_id = userId, subject = subject, app_name = appName,
            created_time = formatTime(now()), operation = if (fraction >= 0) 1 else 2,
            fraction = if (fraction >= 0) fraction else -fraction, total_fraction = total + fraction,
        )
        ledger += entry
        return entry
    }

    @Synchronized
    fun history(userId: String): List<LedgerEntry> = ledger.filter { it.user_id == userId }.reversed()
}
