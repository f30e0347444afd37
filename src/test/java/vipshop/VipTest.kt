package vipshop

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.lyrics.MediaItem
import backend.VipRoutes
import com.norbelia.music.player.App
import com.norbelia.music.player.MainActivity
import com.norbelia.music.player.activities.MusicDetailActivity
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.activity.AGShareGetVipActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.integral.IntegralSystemActivity
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.utils.VipGate
import music.MusicDetailLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The paid-feature gate and its unlock dialog, buying VIP, the exit dialog, sharing for VIP. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class VipTest {
    private val song = MediaItem(id = 1, name = "a.mp3", title = "歌曲")

    /** Main screen; a song's "details" is a gated action. */
    private fun gate(): Activity {
        val main = Ui.start(MainActivity::class.java)
        MusicDetailLauncher.openMusicDetail(main as FragmentActivity, song)
        return main
    }

    /** Logs a new user in from the dialog's login button, with [points] given by the stand-in. */
    private fun loginFromDialog(main: Activity, points: Long = 0, vip: Boolean = false): backend.User {
        val phone = Ui.newPhone()
        val user = Ui.state.userForPhone(phone, "86").apply { permanentVip = vip }
        if (points > 0) Ui.state.addPoints(user.id, points, "测试赠送")
        Ui.login(Ui.tap(main, "登录"), phone)
        return user
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each started details
     * screen answers true once only; later checks need a fresh start.
     */
    private fun actionRan(main: Activity) = shadowOf(main).nextStartedActivity?.component?.className == MusicDetailActivity::class.java.name

    @Test
    fun aNonVipGetsTheUnlockDialogAndWithTooFewPointsIsSentToThePointsScreen() {
        val main = gate()
        assertTrue(Ui.texts(main).containsAll(listOf("积分解锁", "开通会员", "免费试用", "登录后即可解锁")))
        loginFromDialog(main)
        Ui.waitFor { "去获取积分" in Ui.texts(main) }
        // The new user has no points, so the dialog offers the points screen instead of spending.
        assertEquals(IntegralSystemActivity::class.java, Ui.tap(main, "去获取积分").javaClass)
    }

    @Test
    fun afterLoginWithEnoughPointsSpendingRunsTheActionAndTheBalanceDrops() {
        val main = gate()
        val user = loginFromDialog(main, points = 500)
        Ui.waitFor { "使用积分解锁" in Ui.texts(main) }
        // click, not tap, so the details screen's start is left queued for actionRan to find.
        Ui.click(main, "使用积分解锁")
        // 500 points before and 200 after means the unlock cost 300.
        Ui.waitFor { Ui.state.pointsTotal(user.id) == 200L }
        Ui.waitFor { actionRan(main) }
    }

    @Test
    fun aSpendTheServerRefusesLeavesTheActionUnrun() {
        val main = gate()
        val user = loginFromDialog(main, points = 300)
        Ui.waitFor { "使用积分解锁" in Ui.texts(main) }
        // The dialog already offers spending for 300 points, but the balance drops to 0 behind its
        // back, so the server must refuse.
        Ui.state.addPoints(user.id, -300, "别处消费")
        Ui.click(main, "使用积分解锁")
        Ui.waitFor { Ui.toast() == "积分不足" }
        assertFalse(actionRan(main))
        assertTrue("使用积分解锁" in Ui.texts(main))
    }

    @Test
    fun theOneDayVipWorksOnce() {
        val main = gate()
        val user = loginFromDialog(main)
        Ui.click(main, "免费试用")
        Ui.click(main, "免费领取1天会员")
        Ui.waitFor { actionRan(main) }
        assertTrue(user.isVip())

        // With vipUntil at 0 the trial day has expired; starting the VIP screen makes the app read
        // that back until VipGate reports no VIP.
        user.vipUntil = 0 // the day is over; the VIP screen reads the state back
        val vip = Ui.start(VipOpenActivity::class.java)
        Ui.waitFor { !VipGate.isVip() }
        // finish() and then Ui.close, so the main screen resumes in front before the gate is tried
        // again.
        vip.finish()
        Ui.close(vip)
        MusicDetailLauncher.openMusicDetail(main as FragmentActivity, song)
        Ui.click(main, "免费试用")
        Ui.click(main, "免费领取1天会员")
        Ui.waitFor { Ui.toast() == "每个账号只能领取一次" }
        assertFalse(actionRan(main))
        assertFalse(user.isVip())
    }

    @Test
    fun aVipRunsTheActionAtOnceButPointsOnlyModeStillAsksForPoints() {
        val main = gate()
        loginFromDialog(main, vip = true)
        Ui.waitFor { actionRan(main) }
        MusicDetailLauncher.openMusicDetail(main as FragmentActivity, song)
        // The first check took the first start, so this true comes from a second start, made at
        // once for a VIP.
        assertTrue(actionRan(main))

        // The action throws if it runs, so reaching the next line shows the points-only gate did
        // not run it straight away for a VIP.
        VipGate.requireVipOrIntegral(main, 50, unLockMode = UnLockFunctionMode.OnlyIntegral) { error("ran without points") }
        Ui.waitFor { "消耗50积分，解锁本次使用" in Ui.texts(main) }
        assertFalse("免费试用" in Ui.texts(main))
    }

    @Test
    fun theVipScreenCreatesAnOrderOnTheServerAndThePaymentEndsUnpaid() {
        val vip = Ui.start(VipOpenActivity::class.java)
        val phone = Ui.newPhone()
        // No user is logged in yet, so choosing a payment leads to the login screen first; the
        // order appears only after login.
        val login = Ui.tap(vip, "支付宝支付")
        assertEquals(AGLoginActivity::class.java, login.javaClass)
        val user = Ui.login(login, phone)
        Ui.waitFor { VipRoutes.orders(Ui.state).any { it.userId == user.id } }
        val order = VipRoutes.orders(Ui.state).last { it.userId == user.id }
        // The order is stored, but no payment completes here, so it stays unpaid and the user gets
        // no VIP.
        assertEquals("alipay" to "unpaid", order.method to order.status)
        assertFalse(user.isVip())
        assertFalse(VipGate.isVip())
    }

    @Test
    fun weChatPayWithoutWeChatEndsUnpaid() {
        val vip = Ui.start(VipOpenActivity::class.java)
        val user = Ui.login(Ui.tap(vip, "微信支付"), Ui.newPhone())
        // WeChat is not installed under Robolectric, so the app refuses with this toast and the
        // order stays unpaid.
        Ui.waitFor { Ui.toast() == "未安装微信，无法使用微信支付" }
        assertEquals("unpaid", VipRoutes.orders(Ui.state).last { it.userId == user.id }.status)
        assertFalse(user.isVip())
    }

    @Test
    fun backOnTheMainScreenShowsTheExitDialog() {
        val main = Ui.start(MainActivity::class.java)
        (main as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        assertTrue(Ui.texts(main).containsAll(listOf("关于我们", "分享给好友", "意见反馈", "给个好评", "退出应用")))
        // Closing the dialog must leave the app running; only the exit button finishes the
        // activity.
        Ui.click(main, "关闭")
        assertFalse("退出应用" in Ui.texts(main))
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        Ui.click(main, "退出应用")
        assertTrue(main.isFinishing)
    }

    @Test
    fun theShareToGetVipScreenShowsItsTextsAndButtons() {
        val share = Ui.start(AGShareGetVipActivity::class.java)
        // The texts are read before copying, so the clipboard text is matched against what the
        // screen showed.
        val texts = Ui.texts(share)
        assertTrue(texts.containsAll(listOf("集赞兑换会员", "复制文案", "申请兑换", "4. 审核通过后，会员将发放到您登录的账号。")))
        Ui.click(share, "复制文案")
        val clip = (share.getSystemService(android.content.ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text
        assertTrue(texts.any { it == clip.toString() })
        // With nobody logged in, applying for the exchange leads to the login screen.
        assertEquals(AGLoginActivity::class.java, Ui.tap(share, "申请兑换").javaClass)
    }
}
