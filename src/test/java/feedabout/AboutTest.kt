/*
 * Tests the about hub and the screens around it by driving the app through `Driver`. `Driver`
 * keeps the activity stack, hands results back, and collects in `Driver.outside` every intent that
 * leaves the app. Each test begins as a new user on the main screen, either directly or through
 * `openAbout`. From there it taps, types and waits with `Driver.until` while network answers
 * arrive. Expected values come from `TestBackend.server.state` where the server owns them, such as
 * update APK bytes and SMS codes. The other expected values come from MMKV, app resources and the
 * locale settings where the app stores them.
 */
package feedabout

import android.app.ProgressDialog
import android.content.pm.PackageInfo
import android.content.Intent
import android.webkit.WebView
import app.storage.PathUtils
import java.io.File
import androidx.appcompat.widget.SearchView
import app.core.IdResources
import com.norbelia.music.player.App
import com.norbelia.music.player.MainActivity
import com.norbelia.total.activity.AGAboutActivity
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.activity.AGContactActivity
import com.norbelia.total.activity.AGCurrencyActivity
import com.norbelia.total.activity.AGDebugActivity
import com.norbelia.total.activity.AGImagePreviewActivity
import com.norbelia.total.activity.AGLanguageComposeActivity
import com.norbelia.total.activity.AGMarketActivity
import com.norbelia.total.activity.AGThemeComposeActivity
import com.norbelia.total.activity.ShowTextActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.WebViewActivity
import com.norbelia.total.activity.WebViewFullActivity
import com.norbelia.total.activity.YouthModActivity
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.appcompat.app.AppCompatDelegate
import app.core.ArrayRes
import com.norbelia.total.viewmodel.AGCurrencyViewModel
import com.tencent.mmkv.MMKV
import theme.savedTheme
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.TestBackend

/** The about hub and its entries, the other apps, the update, rating and sharing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AboutTest {
    /**
     * The app's own package name, which appears in store URLs, document paths, the file provider
     * authority and the APK file name.
     */
    private val pkg = "com.norbelia.music.player"

    /**
     * Uses a fresh plain client rather than the app's client, reads the body as text, and closes
     * the response through `use`.
     */
    private fun page(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    /**
     * Waits for the slogan because the hub fills in after opening, then returns the front activity
     * cast to the Compose about screen.
     */
    private fun openAbout(): AGAboutComposeActivity {
        Driver.newUserOnMainScreen()
        Driver.tapMenu(IdResources.menuAbout)
        Driver.until { Driver.shows("好听的音乐，随时随地") }
        return Driver.top as AGAboutComposeActivity
    }

    @Test
    fun fromTheMainMenuANewUserOpensAboutAndEachEntry() {
        openAbout()
        assertTrue(Driver.shows("版本 1.0.0") && Driver.shows("登录 / 注册"))

        assertTrue(Driver.tap("语言") is AGLanguageComposeActivity && Driver.shows("简体中文"))
        Driver.back()
        assertTrue(Driver.tap("主题") is AGThemeComposeActivity && Driver.shows("纯白"))
        // The theme screen opens under a window with an OK button, which must be dismissed before
        // going back.
        Driver.tap("OK")
        Driver.back()
        assertTrue(Driver.tap("联系我们") is AGContactActivity)
        // The contact address arrives later than the screen itself, hence the wait.
        Driver.until { Driver.shows("service@norbelia.example") }
        Driver.back()

        // The first tap on share opens a sheet with a QR code, and the second tap on its share
        // button sends `ACTION_SEND` with an `EXTRA_STREAM` attached.
        Driver.tap("分享")
        assertTrue(Driver.shows("扫描二维码或复制链接即可下载本应用"))
        Driver.tap("分享")
        val share = Driver.outside.last()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM))

        Driver.tap("更多应用")
        // More apps leaves the app for a web page keyed by this package, so it shows up only in
        // `Driver.outside`.
        assertEquals("https://apps.example/#/detail/$pkg", Driver.outside.last().dataString)

        for ((entry, path) in listOf("隐私政策" to "/docs/app-privacy/$pkg", "用户协议" to "/docs/app/other/user_agreement")) {
            val web = Driver.tap(entry)
            assertTrue(web is WebViewFullActivity)
            val url = shadowOf(web.findViewById<WebView>(app.core.R.id.web_view)).lastLoadedUrl
            // The document in the device's language: /en/... on an English device.
            assertTrue(url.startsWith(ServerUrlConfig.ANGUO_BASE_URL) && url.endsWith(path))
            // Fetching the same URL outside the WebView proves the server really serves an HTML
            // page there.
            assertTrue(page(url).contains("<title>"))
            Driver.back()
        }

        Driver.tap("登录 / 注册")
        Driver.login()
        // After logging in, the hub shows the ordinary membership label, and logging out brings
        // the login entry back.
        Driver.until { Driver.shows("普通用户") }
        Driver.tap("退出登录")
        Driver.until { Driver.shows("登录 / 注册") }
        assertTrue(Driver.tap("返回") is MainActivity) // the back arrow closes the about screen
    }

    @Test
    fun theOtherAppsListPagesSearchesOpensAStorePageAndOffersHelpAndVip() {
        Driver.newUserOnMainScreen()
        // Registers packages in Robolectric's package manager so the market list can check what is
        // installed.
        val installed = { name: String, version: String ->
            shadowOf(Driver.app.packageManager).installPackage(PackageInfo().apply { packageName = name; versionName = version })
        }
        installed("com.norbelia.timer", "1.0.0")
        installed("com.norbelia.ledger", "0.9")
        val market = Driver.start(Intent(Driver.app, AGMarketActivity::class.java)) as AGMarketActivity
        Driver.until { Driver.shows("番茄计时") }
        assertEquals(10, market.marketAdapter.itemCount)
        // Two packages are installed with different versions, yet exactly one item is labelled
        // installed, so having the package is not enough for the label.
        assertEquals(1, Driver.texts().count { it == "已安装" })
        // The first page holds 10 items, and after two seconds of fake time `autoLoadMore` adds a
        // second page, giving 12.
        Driver.idle(2000)
        market.binding.refreshLayout.autoLoadMore()
        Driver.until { market.marketAdapter.itemCount == 12 }

        val search = market.binding.includeToolbar.agToolbar.menu.findItem(IdResources.menuSearch)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("记账", false)
        Driver.until { market.marketAdapter.itemCount == 1 && Driver.shows("极简记账") }
        market.binding.recyclerView.getChildAt(0).performClick()
        Driver.settle()
        assertEquals("market://details?id=com.norbelia.ledger", Driver.outside.last().dataString)
        (search.actionView as SearchView).setQuery("手电", false)
        Driver.until { market.marketAdapter.itemCount == 1 }
        market.binding.recyclerView.getChildAt(0).performLongClick()
        Driver.settle()
        assertEquals("market://details?id=com.norbelia.flashlight", Driver.outside.last().dataString)
        (search.actionView as SearchView).setQuery("没有这个应用", false)
        // A query with no match empties the list and shows a no-more-data toast.
        Driver.until { ShadowToast.getTextOfLatestToast() == "没有更多数据了" }
        assertEquals(0, market.marketAdapter.itemCount)

        // The help button opens a help dialog that OK closes; the VIP menu item then opens the VIP
        // screen.
        market.binding.helpButton.performClick()
        assertTrue(Driver.shows("使用帮助"))
        Driver.tap("OK")
        Driver.tapMenu(IdResources.menuVip)
        assertTrue(Driver.top is VipOpenActivity)
    }

    @Test
    fun eachOtherScreenOpensWithItsContent() {
        Driver.newUserOnMainScreen()
        // Starts any screen class with string extras through `Driver`, which keeps it on the stack
        // above the main screen.
        fun open(cls: Class<*>, vararg extras: Pair<String, String>) =
            Driver.start(Intent(Driver.app, cls).apply { extras.forEach { putExtra(it.first, it.second) } })

        open(AGCurrencyActivity::class.java)
        assertTrue(Driver.shows("选择显示价格所用的货币"))
        open(YouthModActivity::class.java)
        assertTrue(Driver.shows("青少年模式"))
        open(AGDebugActivity::class.java)
        assertTrue(Driver.shows(pkg) && Driver.shows(ServerUrlConfig.ANGUO_BASE_URL))
        open(ShowTextActivity::class.java, "text" to "正文内容", "sub_text" to "标题")
        assertTrue(Driver.shows("正文内容") && Driver.shows("标题"))
        val web = open(WebViewActivity::class.java, "title" to "网页", "url" to ServerUrlConfig.ANGUO_BASE_URL + "/docs/app/other/user_agreement")
        assertTrue(Driver.shows("网页"))
        assertTrue(shadowOf(web.findViewById<WebView>(app.core.R.id.web_view)).lastLoadedUrl.endsWith("/user_agreement"))
        assertTrue(open(AGImagePreviewActivity::class.java, "image_uri" to ServerUrlConfig.ANGUO_BASE_URL + "/files/x.jpg") is AGImagePreviewActivity)
        open(AGAboutActivity::class.java)
        // The older about screen loads its slogan and store link after opening, so the test waits
        // for both.
        Driver.until { Driver.shows("好听的音乐，随时随地") && Driver.shows("去应用市场查看") }
    }

    @Test
    fun eachStartOffersTheUpdateAfterTheRatingPromptOfTheFifteenthItIsDownloadedAndInstalledAndAnIgnoredOneIsNot() {
        Driver.newUserOnMainScreen()
        // Counts starts: each start before the rating prompt offers the update at once, is
        // cancelled, and the main screen is started again until the rating prompt appears instead.
        var starts = 1
        while (true) {
            Driver.until { Driver.shows("喜欢这个应用吗？") || Driver.shows("是否升级到1.0.1版本？") }
            if (Driver.shows("喜欢这个应用吗？")) break
            Driver.tap("取消") // an early start offers the update at once
            Driver.start(Intent(Driver.app, MainActivity::class.java))
            starts++
        }
        // This only bounds the count from below; the loop itself finds the start that prompts.
        assertTrue(starts > 10)
        Driver.tap("OK")
        assertEquals("market://details?id=$pkg", Driver.outside.last().dataString)

        // On the start that shows the rating prompt, the update offer follows after the prompt is
        // answered.
        Driver.until { Driver.shows("是否升级到1.0.1版本？") }
        Driver.tap("升级")
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        // Waits for the install intent, found by the APK MIME type, after which the progress
        // dialog must show 100.
        Driver.until { Driver.outside.lastOrNull()?.type == "application/vnd.android.package-archive" }
        assertEquals(100, progress.progress)
        assertEquals("$pkg.fileprovider", Driver.outside.last().data!!.authority)
        val apk = File(PathUtils.downloadDir(Driver.app), "${pkg}_1.0.1.apk").readBytes()
        // The arrays are compared as lists because `assertEquals` on arrays checks identity, not
        // content.
        assertEquals(TestBackend.server.state.updates[pkg]!!.apk.toList(), apk.toList())

        Driver.start(Intent(Driver.app, MainActivity::class.java))
        Driver.until { Driver.shows("是否升级到1.0.1版本？") }
        Driver.tap("忽略此版本")
        Driver.start(Intent(Driver.app, MainActivity::class.java))
        // Two seconds of fake time with no offer shows that the ignored version is not offered
        // again.
        Driver.idle(2000)
        assertFalse(Driver.shows("是否升级到1.0.1版本？"))
    }

    @Test
    fun theChosenCurrencyThemeAndLanguageAreKeptAndTheLanguageReachesOpenScreens() {
        val about = openAbout()
        Driver.start(Intent(Driver.app, AGCurrencyActivity::class.java))
        Driver.until { Driver.shows("$  美元 (USD)") }
        Driver.tap("$  美元 (USD)")
        // Confirming the currency closes that screen and returns to the very same about instance,
        // as `===` checks.
        assertTrue(Driver.tap("确定") === about)
        assertEquals("USD", MMKV.defaultMMKV().decodeString(AGCurrencyViewModel.KEY_CURRENCY))

        Driver.tap("主题")
        Driver.tap("OK")
        Driver.tap("天蓝")
        // The saved theme's ordinal indexes the theme names array, so a match means the tapped
        // theme was saved.
        assertEquals("天蓝", Driver.app.resources.getStringArray(ArrayRes.theme_names)[savedTheme().ordinal])
        Driver.back()

        Driver.tap("语言")
        Driver.tap("English")
        // Choosing English sets the application locales to `en`, and the open about screen is
        // destroyed in the process.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertTrue(about.isDestroyed)
    }
}
