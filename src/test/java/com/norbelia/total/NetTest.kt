/*
 * Tests the network layer by running the app under Robolectric against the in-process server
 * `TestBackend.server`. The tests cover the params fetch on a new install, the user-info refresh
 * and points merge during start-up, a raw body through the app's OkHttp client, the forced logout
 * on a watched code, and a start with the server down. They share `server.state`, MMKV,
 * `UserSession` and `NetParamsStore`. Edits to server-side user fields are made under
 * `synchronized(server.state)` because the server answers requests on its own threads.
 */
package com.norbelia.total

import android.content.Intent
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import app.core.AppInitializer
import backend.FileRoutes
import backend.StoredFile
import com.norbelia.music.player.App
import com.norbelia.music.player.MainActivity
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.activity.AGPersonalInformationActivity
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.net.AGOkHttpUtils
import com.norbelia.total.utils.NetParamsStore
import com.norbelia.total.utils.UserSession
import com.tencent.mmkv.MMKV
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import start.Screens
import start.TestBackend

/** The network layer against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class NetTest {
    private val server = TestBackend.server
    private val app: App = ApplicationProvider.getApplicationContext()

    private fun main() = Intent(app, MainActivity::class.java)

    /** A start after the privacy agreement, the [launchCount]-th (by default one past the rating prompt): it runs initModules. */
    private fun agreedOnALaterStart(launchCount: Int = 20) {
        MMKV.defaultMMKV().encode("agree_privacy", true)
        AppInitializer.initUi(app)
        MMKV.defaultMMKV().putInt("launchCount", launchCount)
    }

    @Test
    fun aNewInstallFetchesTheAppParamsOnStart() {
        val policy = Screens.launch(main())
        assertEquals(PolicyAgreementActivity::class.java, policy.javaClass)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Robolectric sends no connectivity events by itself, so the test calls `onAvailable` on
        // each callback the app registered; the params then arrive with no further action.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        Screens.waitFor { NetParamsStore.getNetParams() != null }
        // The expected description is what the server itself answers for this package with a null
        // second argument, so the test does not hard-code any text.
        assertEquals(server.state.paramsFor(app.packageName, null).app_desc, NetParamsStore.getNetParams()!!.app_desc)
        // Agreeing on the policy screen leads straight to `MainActivity`.
        assertEquals(MainActivity::class.java, Screens.tap(policy, "同意").javaClass)
    }

    @Test
    fun initAllRefreshesTheUserInfoAndMergesTheOldPoints() {
        val user = Ui.loggedInUser()
        server.state.addPoints(user.id, 120, "签到")
        // These edits change the account behind the stored token, so only a refresh from the
        // server can bring the new nickname into `UserSession`.
        synchronized(server.state) { user.legacyPoints = 30; user.nickname = "晚风" }
        agreedOnALaterStart()
        Screens.launch(main())
        // The 120 points added plus the 30 legacy points give 150, so the total reaches 150L only
        // after the legacy points were merged; the test waits for both conditions together.
        Screens.waitFor { UserSession.getUserInfo()?.nickname == "晚风" && server.state.pointsTotal(user.id) == 150L }
        // The same start-up also fetched the app params, which carry the login options.
        assertTrue(NetParamsStore.getNetParams()!!.supportWechatLogin == true)
    }

    @Test
    fun anEarlyLaunchBeforeTheRatingPromptAlsoRefreshesTheUserInfo() {
        val user = Ui.loggedInUser()
        synchronized(server.state) { user.nickname = "晨光" }
        agreedOnALaterStart(3) // the third start, long before the rating prompt
        Screens.launch(main())
        Screens.waitFor { UserSession.getUserInfo()?.nickname == "晨光" }
    }

    @Test
    fun aBinaryBodyPassesTheSessionCheckUnchanged() {
        // `assertArrayEquals` compares every byte, so any interceptor that rewrote or re-encoded
        // this body would fail the test.
        val bytes = byteArrayOf(0x89.toByte(), 0x50, 0xff.toByte(), 0, 0xc3.toByte(), 0x28)
        synchronized(server.state) { FileRoutes.files(server.state)["net/bytes.bin"] = StoredFile(bytes, "application/octet-stream") }
        // Uses the app's shared client, so its interceptors, including the session check, run on
        // this response.
        val call = AGOkHttpUtils.getOkHttpClient().newCall(Request.Builder().url(server.baseUrl + "/files/net/bytes.bin").build())
        assertArrayEquals(bytes, call.execute().body!!.bytes())
    }

    @Test
    fun aWatchedCodeLogsTheUserOutAndStartsTheLogin() {
        val user = Ui.loggedInUser()
        server.state.newSession(user) // a login on another device: this token now answers 70006
        var front = Screens.launch(Intent(app, AGPersonalInformationActivity::class.java))
        // `Screens.follow` moves `front` to whatever the app opened, and is called on every poll
        // until the login screen is in front.
        Screens.waitFor { front = Screens.follow(front); front is AGLoginActivity }
        assertFalse(UserSession.isLoggedIn)
        assertNull(UserSession.getUserInfo())
    }

    @Test
    fun aStoppedServerLeavesTheAppRunningWithItsErrorToast() {
        Ui.loggedInUser()
        agreedOnALaterStart()
        // The `finally` in `withServerStopped` restarts the server even when an assertion in this
        // block fails, so later tests still reach it.
        Ui.withServerStopped {
            val main = Screens.launch(main())
            Screens.waitFor { ShadowToast.shownToastCount() > 0 }
            // The toast text is passed as the assertion message, so a failure shows what was
            // toasted; the match ignores case.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("connect", true))
            assertEquals(MainActivity::class.java, main.javaClass)
            assertFalse(main.isFinishing)
            // A failed start stores no params, yet the user stays logged in: a connection error
            // does not clear the session.
            assertNull(NetParamsStore.getNetParams())
            assertTrue(UserSession.isLoggedIn)
        }
    }
}
