package vipshop

import android.app.Activity
import androidx.paging.PagingConfig
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.paging.ConversationListSource
import app.paging.WithdrawListSource
import backend.User
import com.norbelia.music.player.App
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.activity.integral.ExchangeVipActivity
import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.activity.integral.IntegralDetailActivity
import com.norbelia.total.activity.integral.IntegralSystemActivity
import com.norbelia.total.activity.integral.WithDrawActivity
import com.norbelia.total.activity.integral.WithdrawHistoryActivity
import com.norbelia.total.interfacee.net.AGFeedBackApi
import com.norbelia.total.interfacee.net.AGWithdrawApi
import com.norbelia.total.net.module.AGNetModule
import com.norbelia.total.repository.AGFeedBackRepository
import com.norbelia.total.repository.AGWithdrawRepository
import com.norbelia.total.utils.VipGate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.Screens
import start.TestBackend

/** Points: the menu, balance and history, earning, exchanging for VIP, withdrawing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PointsTest {

    /** A new user with [points] from the stand-in, logged in on the login screen that [screen] opened. */
    private fun loginOn(screen: Activity, points: Long): User {
        val phone = Ui.newPhone()
        val user = Ui.state.userForPhone(phone, "86")
        // Zero or negative points add no entry; the label given here is what the history test
        // looks for.
        if (points > 0) Ui.state.addPoints(user.id, points, "测试赠送")
        Ui.login(screen, phone)
        return user
    }

    @Test
    fun aLoggedOutUserIsSentToLoginFromTheGatedEntries() {
        val menu = Ui.start(IntegralSystemActivity::class.java)
        for (entry in listOf("积分兑换礼品", "收货地址", "我的订单", "积分兑换会员")) {
            // Each gated entry opens the login screen; closing it without logging in gives the
            // failure toast.
            val login = Ui.tap(menu, entry)
            assertEquals(entry, AGLoginActivity::class.java, login.javaClass)
            login.finish()
            Ui.close(login)
            assertEquals("登录失败", Ui.toast())
        }
        // Earning points is not gated, so this entry opens directly.
        assertEquals(IntegralActivity::class.java, Ui.tap(menu, "赚积分").javaClass)
    }

    @Test
    fun aLoggedInUserSeesTheHistoryOfThePoints() {
        val user = loginOn(Ui.start(IntegralDetailActivity::class.java), 500)
        val detail = Ui.front()!!
        assertEquals(IntegralDetailActivity::class.java, detail.javaClass)
        Ui.state.addPoints(user.id, -120, "兑换礼品")
        // The later change of −120 may or may not be shown yet; either label means the history has
        // loaded, and the gift of 500 must be in it.
        Ui.waitFor { "兑换礼品" in Ui.texts(detail) || "测试赠送" in Ui.texts(detail) }
        assertTrue(Ui.texts(detail).containsAll(listOf("测试赠送", "500")))
    }

    @Test
    fun theDailyCheckInEarnsPointsOnceADay() {
        val earn = Ui.start(IntegralActivity::class.java)
        val user = loginOn(Ui.tap(earn, "登录后签到领积分"), 25)
        Ui.waitFor { "今日已签到" in Ui.texts(earn) }
        // 25 starting points plus the check-in give 35, so one check-in earns 10; the button is
        // disabled afterwards.
        assertTrue("35" in Ui.texts(earn))
        assertEquals(35L, Ui.state.pointsTotal(user.id))
        assertFalse(Screens.findText(earn.window.decorView, "今日已签到")!!.isEnabled)
    }

    @Test
    fun pointsBuyVipOnlyWhileTheyLast() {
        val menu = Ui.start(IntegralSystemActivity::class.java)
        val user = loginOn(Ui.tap(menu, "积分兑换会员"), 150)
        val exchange = Ui.follow(menu)
        assertEquals(ExchangeVipActivity::class.java, exchange.javaClass)
        Ui.waitFor { "1天会员" in Ui.texts(exchange) && "当前积分：150" in Ui.texts(exchange) }
        // The one-day VIP costs 100 here: 150 drops to 50, after which a second exchange is
        // refused and the total stays at 50.
        Ui.click(exchange, "兑换")
        Ui.click(exchange, "确定")
        Ui.waitFor { Ui.toast() == "兑换成功" }
        assertTrue(user.isVip())
        Ui.waitFor { VipGate.isVip() && "当前积分：50" in Ui.texts(exchange) }

        Ui.click(exchange, "兑换")
        Ui.click(exchange, "确定")
        Ui.waitFor { Ui.toast() == "积分不足" }
        assertEquals(50L, Ui.state.pointsTotal(user.id))
    }

    /** The withdrawal screen of a user with 1500 points, logged in from it, with the account and name filled in. */
    private fun withdrawFormOf1500Points(): Pair<Activity, User> {
        val withdraw = Ui.start(WithDrawActivity::class.java)
        val user = loginOn(Ui.tap(withdraw, "登录"), 1500)
        Ui.waitFor { "1500" in Ui.texts(withdraw) }
        // Field 0 is the amount, 1 the account and 2 the name; each test fills in the amount
        // itself.
        Ui.type(withdraw, 1, "pay@example.com")
        Ui.type(withdraw, 2, "张三")
        return withdraw to user
    }

    @Test
    fun aWithdrawalIsRequestedAndShowsInTheHistory() {
        val (withdraw, user) = withdrawFormOf1500Points()
        Ui.type(withdraw, 0, "1000")
        Ui.click(withdraw, "申请提现")
        Ui.waitFor { Ui.toast() == "提现申请已提交" }
        // 1000 of 1500 leaves 500; the history shows 1000 points as ¥10.00, which is 100 points to
        // the yuan, still under review.
        assertEquals(500L, Ui.state.pointsTotal(user.id))
        val history = Ui.tap(withdraw, "提现记录")
        assertEquals(WithdrawHistoryActivity::class.java, history.javaClass)
        Ui.waitFor(shows = history) { "1000积分 → ¥10.00" in Ui.texts(history) }
        assertTrue("审核中" in Ui.texts(history))
    }

    @Test
    fun aWithdrawalBelowTheMinimumOrAboveTheBalanceIsRefused() {
        val (withdraw, user) = withdrawFormOf1500Points()
        // 999 is below the minimum and 2000 above the balance of 1500; neither changes the total.
        for ((points, message) in listOf("999" to "低于最低提现积分", "2000" to "积分不足")) {
            Ui.type(withdraw, 0, points)
            Ui.click(withdraw, "申请提现")
            Ui.waitFor { Ui.toast() == message }
        }
        assertEquals(1500L, Ui.state.pointsTotal(user.id))
    }

    @Test
    fun aRefreshReloadsThePageOfTheItemInViewNotAPageNumberedByItsPosition() {
        val retrofit = AGNetModule.createRetrofit(TestBackend.server.baseUrl + "/")
        val pages = listOf(LoadResult.Page<Int, Any>(List(20) { it }, null, 2), LoadResult.Page<Int, Any>(List(20) { it }, 1, 3))
        // Two pages of 20: the first with next key 2, the second with prev key 1 and next key 3,
        // anchored at position 25 with no placeholders before them.
        val state = PagingState(pages, 25, PagingConfig(20), 0) // item 25 is on page 2
        // Position 25 falls in the second page, which holds items 20 to 39; its key is its prev
        // key plus one, or its next key minus one, which is 2. Both sources must give that.
        assertEquals(2, WithdrawListSource(AGWithdrawRepository(retrofit.create(AGWithdrawApi::class.java))).getRefreshKey(state))
        assertEquals(2, ConversationListSource(20, AGFeedBackRepository(retrofit.create(AGFeedBackApi::class.java))).getRefreshKey(state))
    }
}
