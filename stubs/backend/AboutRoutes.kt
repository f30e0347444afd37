package backend

// Part of the backend stand-in (see BackendServer.kt): the developer's other apps, contact
// details, currencies and the agreement pages. Endpoints of /work/team/endpoints/about.md.

object AboutRoutes : RouteFile {
    private const val PAGE_SIZE = 10

    /** The developer's other apps: package, name, version, description. */
    val otherApps: List<AppParams> = listOf(
        Triple("com.norbelia.timer", "番茄计时", "专注工作，番茄钟计时"),
        Triple("com.norbelia.ledger", "极简记账", "记录每一笔收支"),
        Triple("com.norbelia.notes", "随手便签", "随时记下灵感"),
        Triple("com.norbelia.weather", "轻天气", "简洁的天气预报"),
        Triple("com.norbelia.scanner", "扫描全能王", "文档扫描与识别"),
        Triple("com.norbelia.radio", "网络收音机", "收听全国电台"),
        Triple("com.norbelia.reader", "悦读", "本地电子书阅读器"),
        Triple("com.norbelia.compass", "指南针", "方向与海拔"),
        Triple("com.norbelia.recorder", "录音机", "高清录音与剪辑"),
        Triple("com.norbelia.flashlight", "手电筒", "一键照明"),
        Triple("com.norbelia.calendar", "万年历", "农历节气与提醒"),
        Triple("com.norbelia.translate", "翻译官", "多语种即时翻译"),
    ).mapIndexed { i, (pkg, name, desc) ->
        AppParams(package_name = pkg, version_name = "1.${i % 4}.0", app_name = name, app_desc = desc)
    }

    val contact: Map<String, String> = linkedMapOf(
        "qq" to "800000000",
        "wechat" to "norbelia_service",
        "email" to "service@norbelia.example",
        "phone" to "",
        "work_time" to "工作日 9:00-18:00",
    )

    val currencies: List<Map<String, Any>> = listOf(
        linkedMapOf("code" to "CNY", "name" to "人民币", "symbol" to "¥", "rate" to 1.0),
        linkedMapOf("code" to "USD", "name" to "美元", "symbol" to "$", "rate" to 0.14),
        linkedMapOf("code" to "EUR", "name" to "欧元", "symbol" to "€", "rate" to 0.13),
        linkedMapOf("code" to "JPY", "name" to "日元", "symbol" to "¥", "rate" to 20.5),
        linkedMapOf("code" to "HKD", "name" to "港币", "symbol" to "HK$", "rate" to 1.09),
    )

    private fun html(title: String, vararg paragraphs: String): Answer {
        val body = paragraphs.joinToString("") { "<p>$it</p>" }
        val page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h1>$title</h1>$body</body></html>"
        return Answer(200, page.toByteArray(Charsets.UTF_8), "text/html; charset=utf-8")
    }

    override fun register(router: Router, state: BackendState) {
        // MarketApi.developOtherApps: 10 a page, filtered by app name or package.
        router.route("GET", "/api/v2/admin/apps") { req ->
            val page = req.param("page")?.toIntOrNull()
            if (page == null || page < 1) throw ApiError(Codes.FAIL, "页码错误")
            val keyword = req.param("keyword")?.trim() ?: ""
            val list = otherApps.filter {
                keyword.isEmpty() || it.app_name.contains(keyword, ignoreCase = true) ||
                    it.package_name.contains(keyword, ignoreCase = true)
            }
            Answer.page(list, page, PAGE_SIZE)
        }

        // AGContactApi.contactInfo.
        router.route("GET", "/api/v2/contact") { req ->
            req.require("package_name")
            Answer.ok(contact)
        }

        // AGCurrencyApi.currencyList.
        router.route("GET", "/api/v2/currency/list") { _ ->
            Answer.ok(currencies)
        }

        // The agreement pages (WebView), Chinese and English.
        router.route("GET", "/docs/app-privacy/{package}") { req ->
            val pkg = req.pathParams["package"] ?: ""
            html("隐私政策", "本隐私政策适用于应用 $pkg。", "我们仅在提供服务所需的范围内收集和使用您的信息。",
                "您可以随时在应用内撤回同意或注销账号。")
        }
        router.route("GET", "/en/docs/app-privacy/{package}") { req ->
            val pkg = req.pathParams["package"] ?: ""
            html("Privacy Policy", "This privacy policy applies to the app $pkg.",
                "We collect and use your information only as far as the service needs it.",
                "You may withdraw your consent or close your account in the app at any time.")
        }
        router.route("GET", "/docs/app/other/user_agreement") { _ ->
            html("用户协议", "欢迎使用本应用。", "使用本应用即表示您同意遵守本协议的各项条款。")
        }
        router.route("GET", "/en/docs/app/other/user_agreement") { _ ->
            html("User Agreement", "Welcome to the app.", "By using the app you agree to the terms of this agreement.")
        }
    }
}
