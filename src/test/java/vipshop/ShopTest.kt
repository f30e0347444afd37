package vipshop

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.GoodsAdapter
import app.adapter.OrderAdapter
import com.bumptech.glide.request.Request
import com.norbelia.total.R
import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.GoodsOrder
import androidx.fragment.app.FragmentActivity
import app.order.list.OrderListFragment
import backend.ShopOrder
import backend.ShopReceipt
import backend.ShopRoutes
import backend.User
import com.norbelia.music.player.App
import com.norbelia.total.activity.express.ExpressActivity
import com.norbelia.total.activity.goods.GiftExchangeActivity
import com.norbelia.total.activity.goods.GoodsDetailActivity
import com.norbelia.total.activity.goods.NewGiftSuggestActivity
import com.norbelia.total.activity.goods.VideoFullScreenActivity
import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.activity.order.AGOrderListActivity
import com.norbelia.total.activity.order.OrderDetailActivity
import com.norbelia.total.activity.receipt.AddConsigneeActivity
import com.norbelia.total.activity.receipt.ReceiptListActivity
import com.norbelia.total.activity.integral.IntegralSystemActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.Screens
import start.TestBackend

/** The shop: gifts, orders and their tabs, parcels, delivery addresses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ShopTest {
    /**
     * Read again on each use, so it reflects whatever shop Ui.state holds at that moment.
     */
    private val shop get() = ShopRoutes.shop(Ui.state)

    /** Opens [entry] of the points menu as a new user with [points], logging in on the way. */
    private fun openFromMenu(entry: String, points: Long = 0): Pair<Activity, User> {
        // The user exists before the menu opens, so the gated entry leads to a login with this
        // phone; the screen the menu reaches after it is returned together with the user.
        val phone = Ui.newPhone()
        val user = Ui.state.userForPhone(phone, "86")
        if (points > 0) Ui.state.addPoints(user.id, points, "测试赠送")
        val menu = Ui.start(IntegralSystemActivity::class.java)
        Ui.login(Ui.tap(menu, entry), phone)
        return Ui.follow(menu) to user
    }

    /** An order of the tote bag placed for [user] on the stand-in (the test's own setup). */
    private fun orderFor(user: User): ShopOrder {
        // The variant named 米白 of the seeded shop; the tote-bag order is built from it, and first
        // fails if no such variant exists.
        val sub = shop.subs.first { it.name == "米白" }
        // Receipt fields are set on the new order so that its details can show an address; the
        // trade number is T followed by a fresh id, which the detail test expects to see.
        return ShopOrder(Ui.state.nextId(), user.id, sub.goodsId, sub.id, "音乐主题帆布袋", "米白", 80, 1, "", "T" + Ui.state.nextId(), Ui.state.now())
            .apply { receiptName = "张三"; receiptPhone = "13800000000"; receiptArea = "北京市"; receiptAddress = "建国路1号" }
            .also { synchronized(Ui.state) { shop.orders += it } }
    }

    /** Shows tab [index] of the order list and answers the texts of its page once [ready] holds. */
    private fun tab(orders: Activity, index: Int, ready: (List<String>) -> Boolean): OrderListFragment {
        // Index 0 to 3 stands for all, to ship, to receive and completed.
        Ui.click(orders, listOf("全部", "待发货", "待收货", "已完成")[index])
        // A lambda, so each call looks the fragment up again by its index argument instead of
        // keeping one found before it was added.
        val page = { (orders as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<OrderListFragment>().first { it.requireArguments().getInt("index") == index } }
        Ui.waitFor { page().view != null && ready(Screens.texts(page().requireView())) }
        return page()
    }

    @Test
    fun aGiftIsOrderedWithVariantQuantityAndAddress() {
        val (gifts, user) = openFromMenu("积分兑换礼品", 1000)
        assertEquals(GiftExchangeActivity::class.java, gifts.javaClass)
        Ui.waitFor { "音乐主题帆布袋" in Ui.texts(gifts) }
        val goods = Ui.tap(gifts, "音乐主题帆布袋")
        Ui.waitFor { "米白" in Ui.texts(goods) }
        val add = Ui.tap(goods, "+ 添加收货地址") // logged in: the page loads again and the form opens
        // Fields 0 to 3 are name, phone, area and street.
        listOf("张三", "13800000000", "北京市 朝阳区", "建国路1号").forEachIndexed { i, v -> Ui.type(add, i, v) }
        Ui.click(add, "保存")
        Ui.waitFor { add.isFinishing }
        Ui.close(add)
        Ui.waitFor { Ui.texts(goods).containsAll(listOf("建国路1号", "米白")) }
        Ui.click(goods, "米白")
        // + raises the count to 2, so the button asks for 160 points; the order stores the
        // variant, count 2, 160 and the new address, and 1000 − 160 leaves 840.
        Ui.click(goods, "+")
        Ui.click(goods, "160积分 立即兑换")
        Ui.waitFor { shop.orders.any { it.userId == user.id } }
        val order = shop.orders.first { it.userId == user.id }
        assertEquals(listOf("米白", 2, 160L, "建国路1号"), listOf(order.subName, order.count, order.dealIntegral, order.receiptAddress))
        assertEquals(840L, Ui.state.pointsTotal(user.id))
        // After the exchange, the goods screen moves on to the order list.
        Ui.waitFor { Ui.follow(goods) is AGOrderListActivity }
    }

    @Test
    fun tooFewPointsAreRefusedWithThePointsDialog() {
        val (gifts, user) = openFromMenu("积分兑换礼品", 50)
        Ui.waitFor { "音乐主题帆布袋" in Ui.texts(gifts) }
        val goods = Ui.tap(gifts, "音乐主题帆布袋")
        Ui.waitFor { "米白" in Ui.texts(goods) }
        Ui.click(goods, "米白")
        // 50 points can't pay 80: a dialog names the 80 needed, and no order or deduction is
        // stored.
        Ui.click(goods, "80积分 立即兑换")
        Ui.waitFor { Ui.texts(goods).any { "需要80积分" in it } }
        assertFalse(shop.orders.any { it.userId == user.id })
        assertEquals(50L, Ui.state.pointsTotal(user.id))
    }

    @Test
    fun aReusedRowShowsItsOwnGoodsVariantAndOrder() {
        val (gifts, _) = openFromMenu("积分兑换礼品", 5000)
        Ui.waitFor { "无线蓝牙耳机" in Ui.texts(gifts) }
        val list = gifts.findViewById<RecyclerView>(R.id.recycler_view)
        val image = list.getChildAt(0).findViewById<ImageView>(R.id.image)
        // Once the first row's image request completes, its drawable is the loaded cover kept for
        // the comparison below.
        Ui.waitFor { (image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? Request)?.isComplete == true }
        val cover = image.drawable

        val goods = Ui.tap(gifts, "无线蓝牙耳机") as GoodsDetailActivity
        Ui.waitFor { Ui.texts(goods).containsAll(listOf("白色", "黑色")) }
        val tabs = goods.getSubGoodsTabAdapter()
        // One holder is bound twice, first to the out-of-stock variant and then to the in-stock
        // one; its text must end with the in-stock colour, so nothing from the first bind stays.
        val row = tabs.onCreateViewHolder(goods.window.decorView as ViewGroup, 0)
        tabs.onBindViewHolder(row, 1) // 黑色, out of stock
        tabs.onBindViewHolder(row, 0) // 白色, in stock
        assertEquals(0xFF333333.toInt(), row.itemView.findViewById<TextView>(R.id.tab_button).currentTextColor)
        goods.finish()
        Ui.close(goods)

        (list.adapter as GoodsAdapter).setGoodsList(arrayListOf(Goods(1, "无图礼品", 10f))) // goods without an image path
        Ui.waitFor { "无图礼品" in Ui.texts(gifts) }
        // The reused row for goods without an image must not keep the earlier cover.
        assertNotSame(cover, list.getChildAt(0).findViewById<ImageView>(R.id.image).drawable)

        val orders = OrderAdapter(gifts).apply { setOrderList(arrayListOf(GoodsOrder(1, status = 1), GoodsOrder(2, status = 3))) }
        val orderRow = orders.onCreateViewHolder(list, 0)
        orders.onBindViewHolder(orderRow, 0) // unshipped: no parcel to track
        orders.onBindViewHolder(orderRow, 1) // completed: its parcel can be tracked
        // After the completed order is bound to the holder used for the unshipped one, the confirm
        // button shows again.
        assertEquals(View.VISIBLE, orderRow.itemView.findViewById<View>(R.id.confirm_button).visibility)
    }

    @Test
    fun anOrderShowsUnderItsStatusTabAndInItsDetails() {
        val phone = Ui.newPhone()
        val order = orderFor(Ui.state.userForPhone(phone, "86"))
        val menu = Ui.start(IntegralSystemActivity::class.java)
        Ui.login(Ui.tap(menu, "我的订单"), phone)
        val orders = Ui.follow(menu)
        assertEquals(AGOrderListActivity::class.java, orders.javaClass)
        val unshipped = tab(orders, 1) { "音乐主题帆布袋" in it }
        assertTrue("待发货" in Screens.texts(unshipped.requireView()))
        // Tab 2 may show the empty text, nothing at all or other orders, but not the bag.
        tab(orders, 2) { "暂无订单" in it || it.isEmpty() || "音乐主题帆布袋" !in it }
        Ui.clickIn(unshipped.requireView(), "订单详情")
        val detail = Ui.follow(orders)
        assertEquals(OrderDetailActivity::class.java, detail.javaClass)
        // The details show the goods, the order's trade number and the street set by orderFor.
        assertTrue(Ui.texts(detail).containsAll(listOf("音乐主题帆布袋", "订单编号：" + order.outTradeNo, "建国路1号")))

        detail.finish()
        Ui.close(detail)
        Ui.clickIn(tab(orders, 0) { "音乐主题帆布袋" in it }.requireView(), "商品详情")
        Ui.waitFor { Ui.follow(orders) is GoodsDetailActivity }
        // Opening the goods from the order must find them, so the not-found toast is absent.
        assertNotEquals("未找到商品", Ui.toast())
    }

    @Test
    fun aShippedOrderIsConfirmedAndTrackedAndMovesTab() {
        val phone = Ui.newPhone()
        val order = orderFor(Ui.state.userForPhone(phone, "86"))
        ShopRoutes.shipNow(Ui.state, order.id)
        val menu = Ui.start(IntegralSystemActivity::class.java)
        Ui.login(Ui.tap(menu, "我的订单"), phone)
        val orders = Ui.follow(menu)
        val shipped = tab(orders, 2) { "音乐主题帆布袋" in it }
        Ui.clickIn(shipped.requireView(), "确认收货")
        // Confirming receipt sets the stored status to 3, and the row reads completed.
        Ui.waitFor { order.status == 3 && "已完成" in Screens.texts(shipped.requireView()) }

        Ui.clickIn(shipped.requireView(), "查看物流")
        val express = Ui.follow(orders)
        assertEquals(ExpressActivity::class.java, express.javaClass)
        // Tracking shows the signed-for line with the receiver set by orderFor, along with the
        // arrival line.
        Ui.waitFor(shows = express) { Ui.texts(express).containsAll(listOf("已签收，签收人：张三", "快件已到达北京市")) }
        express.finish()
        Ui.close(express) // back on the list, which loads again
        // After the reload the bag sits under completed, and the to-receive tab is empty.
        tab(orders, 3) { "音乐主题帆布袋" in it }
        tab(orders, 2) { "暂无订单" in it }
    }

    @Test
    fun anUnshippedOrderTakesANewAddressFromItsDetailsAndOpensItsGoods() {
        val phone = Ui.newPhone()
        val user = Ui.state.userForPhone(phone, "86")
        val order = orderFor(user)
        synchronized(Ui.state) { shop.receipts += ShopReceipt(Ui.state.nextId(), user.id, "赵六", "13700000000", "深圳市", "科技园6号", 1, Ui.state.now()) }
        val menu = Ui.start(IntegralSystemActivity::class.java)
        Ui.login(Ui.tap(menu, "我的订单"), phone)
        val orders = Ui.follow(menu)
        Ui.clickIn(tab(orders, 1) { "音乐主题帆布袋" in it }.requireView(), "订单详情")
        val detail = Ui.follow(orders)
        val pick = Ui.tap(detail, "修改地址")
        assertEquals(ReceiptListActivity::class.java, pick.javaClass)
        Ui.waitFor { "深圳市,科技园6号" in Ui.texts(pick) }
        // Setting it as default picks it for the order and closes the list; the stored order and
        // the details then show the new street.
        Ui.click(pick, "设为默认")
        Ui.waitFor { pick.isFinishing }
        Ui.close(pick)
        Ui.waitFor { order.receiptAddress == "科技园6号" && "科技园6号" in Ui.texts(detail) }
        Ui.click(detail, "音乐主题帆布袋")
        Ui.waitFor { Ui.follow(detail) is GoodsDetailActivity }
        // The goods must open without the off-sale toast.
        assertNotEquals("商品已下架", Ui.toast())
    }

    @Test
    fun giftSuggestionsAreTheGoodsThePointsCover() {
        val phone = Ui.newPhone()
        Ui.state.addPoints(Ui.state.userForPhone(phone, "86").id, 90, "测试赠送")
        val earn = Ui.start(IntegralActivity::class.java)
        Ui.login(Ui.tap(earn, "登录后签到领积分"), phone) // checks in: 100 points
        val suggest = Ui.start(NewGiftSuggestActivity::class.java)
        Ui.waitFor { Ui.texts(suggest).containsAll(listOf("当前积分：100", "音乐主题帆布袋")) }
        // With 100 points, the bag at 80 is suggested and the earbuds aren't; 90 of the 100 were
        // given above.
        assertFalse("无线蓝牙耳机" in Ui.texts(suggest))
    }

    @Test
    fun theGoodsVideoPlaysItsUrlAndCloses() {
        val url = TestBackend.server.baseUrl + "/files/goods/video.mp4"
        // The URL goes in as the video_url extra; the player must load exactly that URL and start
        // playing.
        val video = Ui.start(VideoFullScreenActivity::class.java) { putExtra("video_url", url) } as VideoFullScreenActivity
        val player = video.binding.playerView.player!!
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playWhenReady)
        val other = Ui.start(IntegralSystemActivity::class.java) // the user switches away: the video pauses
        assertFalse(player.playWhenReady)
        other.finish()
        Ui.close(other) // and comes back to it
        assertTrue(player.playWhenReady)
        Ui.click(video, "×")
        assertTrue(video.isFinishing)
    }

    @Test
    fun anAddressIsAddedAndEdited() {
        val (list, user) = openFromMenu("收货地址")
        assertEquals(ReceiptListActivity::class.java, list.javaClass)
        // A new user has no addresses, so the list starts empty.
        Ui.waitFor { "还没有收货地址" in Ui.texts(list) }
        val add = Ui.tap(list, "新增收货地址")
        listOf("李四", "13900000000", "上海市 浦东新区", "世纪大道2号").forEachIndexed { i, v -> Ui.type(add, i, v) }
        Ui.click(add, "保存")
        Ui.waitFor { add.isFinishing }
        Ui.close(add)
        // The list shows the area and the street joined by a comma.
        Ui.waitFor { "上海市 浦东新区,世纪大道2号" in Ui.texts(list) }

        val edit = Ui.tap(list, "编辑")
        assertEquals(AddConsigneeActivity::class.java, edit.javaClass)
        assertTrue(Ui.texts(edit).containsAll(listOf("编辑收货地址", "李四", "世纪大道2号")))
        Ui.type(edit, 3, "世纪大道8号")
        Ui.click(edit, "保存")
        Ui.waitFor { edit.isFinishing }
        Ui.close(edit)
        Ui.waitFor { "上海市 浦东新区,世纪大道8号" in Ui.texts(list) }
        // Editing replaces the address: the user still has one, with the new street.
        assertEquals(listOf("世纪大道8号"), shop.receipts.filter { it.userId == user.id }.map { it.address })
    }

    @Test
    fun anIncompleteAddressOrABadPhoneIsRefused() {
        val (list, user) = openFromMenu("收货地址")
        val add = Ui.tap(list, "新增收货地址")
        listOf("王五", "12345", "广州市", "").forEachIndexed { i, v -> Ui.type(add, i, v) }
        Ui.click(add, "保存")
        // An empty street is caught before the phone: the first toast asks for complete details,
        // and only with the street filled in does 12345 fail as a phone number.
        assertEquals("请填写完整的收货信息", Ui.toast())
        Ui.type(add, 3, "天河路3号")
        Ui.click(add, "保存")
        assertEquals("手机号码格式不正确", Ui.toast())
        // Refused saves keep the form open and store nothing.
        assertFalse(add.isFinishing)
        assertTrue(shop.receipts.none { it.userId == user.id })
    }
}
