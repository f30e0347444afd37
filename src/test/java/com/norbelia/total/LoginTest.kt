/*
 * Checks the login screen, the phone and SMS code sheet, and LoginFlowBuilder, all against
 * TestBackend. loginScreen loads the network parameters first and only then opens AGLoginActivity;
 * sheetWithCode asks for an SMS code through the sheet and returns the code the backend issued.
 * The tests then check the refusals (wrong code, bad phone number, missing agreement), the toasts
 * of the login ways that cannot be used here, and that a flow started for a screen reports
 * CANCELLED when the login screen closes or the user directly when already logged in.
 */
package com.norbelia.total

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.norbelia.music.player.App
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.activity.AGPersonalInformationActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.LoginFlowBuilder
import com.norbelia.total.utils.NetParamsStore
import com.norbelia.total.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.Screens
import start.TestBackend

/** The login screen and the phone + SMS code sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class LoginTest {
    private val state = TestBackend.server.state
    private val app: App = ApplicationProvider.getApplicationContext()

    private fun loginScreen(): AGLoginActivity {
        // The network parameters are loaded and awaited before the screen opens, since loginScreen
        // waits for them before launching.
        JustOneNet.initNetWorkParams()
        Screens.waitFor { NetParamsStore.getNetParams() != null }
        val screen = Screens.launch(Intent(app, AGLoginActivity::class.java)) as AGLoginActivity
        // The screen is ready once the entry to the phone sheet is shown.
        Screens.waitFor { "其他方式登录" in Ui.texts() }
        return screen
    }

    /** Opens the phone sheet and asks for a code for [phone]. */
    private fun sheetWithCode(phone: String): String {
        Ui.tap("其他方式登录")
        Ui.type("请输入手机号", phone)
        Ui.tap("获取验证码")
        Screens.waitFor { Ui.toasted("验证码已发送") }
        // Reads the code from the backend, as the SMS would deliver it.
        return state.lastSmsCode(phone)!!
    }

    @Test
    fun aLoginGatedEntryOpensTheLoginScreen() {
        TestBackend.server
        val info = Screens.launch(Intent(app, AGPersonalInformationActivity::class.java))
        // Without a login the info screen shows its logged-out text, and its login entry opens the
        // login screen.
        assertTrue("未登录" in Ui.texts())
        assertEquals(AGLoginActivity::class.java, Screens.tap(info, "登录").javaClass)
        Screens.waitFor { "其他方式登录" in Ui.texts() }
    }

    @Test
    fun oneKeyAndQqAnswerUnavailableAndWeChatIsNotInstalled() {
        loginScreen()
        // The agreement is accepted first, so the one-key and QQ taps reach their own errors.
        Ui.tap("我已阅读并同意")
        Ui.tap("本机号码一键登录")
        Screens.waitFor { Ui.toasted("预取号失败，请使用其他方式登录") }
        Ui.tap("QQ登录")
        Screens.waitFor { Ui.toasted("未安装QQ，请安装后再试") }
        Ui.tap("微信登录")
        Ui.tap("我已阅读并同意")
        Ui.tap("微信登录")
        Screens.waitFor { Ui.toasted("您还未安装微信客户端") }
        // None of these ways logs the user in.
        assertFalse(UserSession.isLoggedIn)
    }

    @Test
    fun phoneAndSmsCodeLogInAndAWrongCodeIsRefusedWithItsMessage() {
        val screen = loginScreen()
        // A new phone number, so no earlier user or code gets in the way.
        val phone = Ui.newPhone()
        val code = sheetWithCode(phone)
        Ui.tap("我已阅读并同意")
        // Picks a code sure to differ from the real one: if the real code is "000000" it types
        // "111111", otherwise "000000".
        Ui.type("请输入验证码", if (code == "000000") "111111" else "000000")
        Ui.tap("登录")
        Screens.waitFor { Ui.toasted("验证码错误") }
        assertFalse(UserSession.isLoggedIn)

        Ui.type("请输入验证码", code)
        Ui.tap("登录")
        // Login is done when the session's user has this phone number.
        Screens.waitFor { UserSession.getUserInfo()?.phone_number == phone }
        // A successful login closes the login screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theSheetRefusesABadPhoneAndAMissingAgreement() {
        loginScreen()
        Ui.tap("其他方式登录")
        Ui.type("请输入手机号", "1234")
        Ui.tap("获取验证码")
        // "1234" is not a valid phone number, so no code is asked for.
        assertTrue(Ui.toasted("请输入正确的手机号"))

        val phone = Ui.newPhone()
        Ui.type("请输入手机号", phone)
        Ui.tap("获取验证码")
        Screens.waitFor { state.lastSmsCode(phone) != null }
        val code = state.lastSmsCode(phone)!!
        Ui.type("请输入验证码", code)
        Ui.tap("登录")
        // Without the agreement, even a valid code does not log in.
        assertTrue(Ui.toasted("请先阅读并同意用户协议和隐私政策"))
        // No backend user was created for that phone.
        assertNull(state.userByPhone(phone))
    }

    @Test
    fun aClosedLoginScreenCancelsTheWaitingEntryAndALoggedInUserGoesStraightThrough() {
        TestBackend.server
        val info = Screens.launch(Intent(app, AGPersonalInformationActivity::class.java)) as AGPersonalInformationActivity
        val outcomes = mutableListOf<Any>()
        val callback = object : LoginCallback {
            override fun onSuccess(userInfo: AGV2UserInfo) { outcomes += userInfo }
            override fun onFailure(status: LoginFailedStatus) { outcomes += status }
        }
        // Starting the flow without a session opens the login screen, which is only recorded.
        LoginFlowBuilder.create(info).setCallback(callback).start()
        val login = Robolectric.buildActivity(AGLoginActivity::class.java, shadowOf(info).nextStartedActivity).setup()
        login.get().finish()
        // Finishes and destroys the login screen without a login, which must report CANCELLED to
        // the waiting callback exactly once.
        login.pause().stop().destroy()
        assertEquals(listOf<Any>(LoginFailedStatus.CANCELLED), outcomes)

        val user = Ui.loggedInUser()
        // Loads the new user's info into the session before the flow is started again.
        info.userViewModel.getUserInfo()
        Screens.waitFor { UserSession.getUserInfo() != null }
        LoginFlowBuilder.create(info).setCallback(callback).start()
        // With a session present the callback gets the user at once, and no login screen is
        // started.
        assertEquals(user.id, (outcomes.last() as AGV2UserInfo).user_id)
        assertNull(shadowOf(info).nextStartedActivity)
    }
}
