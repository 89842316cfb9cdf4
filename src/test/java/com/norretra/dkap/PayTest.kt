/*
 * Robolectric tests exercise the payment screens against backend.StubServer, whose state they read
 * and change directly. The screens covered are balance, points, WeChat recharge, membership, class
 * choice and the record lists. Screens are built through open(), which keeps each controller so
 * that destroyScreens can end it after every test. Most tests set the user's money or points, open
 * a screen with the extras a caller would pass and click. They then check the toast, the result
 * code and the user's fields on the server. A WeChat payment is played by calling
 * WXPayEntryActivity.onResp by hand, after the server's order has or has not been marked paid.
 */
package com.norretra.dkap

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.StubServer
import backend.markPaid
import com.google.gson.JsonObject
import com.norretra.dkap.bean.EventBusBuyVipState
import com.norretra.dkap.ui.activity.BalancePaymentActivity
import com.norretra.dkap.ui.activity.ClassQRCodeActivity
import com.norretra.dkap.ui.activity.ConsumptionActivity
import com.norretra.dkap.ui.activity.IntegralPaymentActivity
import com.norretra.dkap.ui.activity.JoinGradeActivity
import com.norretra.dkap.ui.activity.JoinPayActivity
import com.norretra.dkap.ui.activity.MyBalanceActivity
import com.norretra.dkap.ui.activity.PurchaseRecordActivity
import com.norretra.dkap.ui.activity.RechargeActivity
import com.norretra.dkap.ui.adapter.CourseBuyListAdapter
import com.norretra.dkap.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private val day = 24L * 3600 * 1000

    /**
     * This holds the controller of every screen built so far, in order, so they can be destroyed
     * after the test.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /**
     * setClass points any passed intent at the requested class. setup() brings the activity to
     * resumed before get() returns it.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().also { opened.add(it) }.get()

    /** The screens end, as their receivers outlive a test (LocalBroadcastManager is kept for the process). */
    @After
    fun destroyScreens() = opened.forEach { if (!it.get().isDestroyed) it.destroy() }

    /** The course detail's buy dialog opens the balance payment for course c1 (99.00). */
    private fun balancePayment(balance: String) = open(BalancePaymentActivity::class.java, Intent()
            .putExtra(BalancePaymentActivity.PRODUCTID, "c1").putExtra(BalancePaymentActivity.CONTENT, "高效沟通的七个习惯")
            .putExtra(BalancePaymentActivity.USERPRICE, balance).putExtra(BalancePaymentActivity.PRODUCTPRICE, "99.00")
            .putExtra(BalancePaymentActivity.TITLE, "高效沟通的七个习惯").putExtra(BalancePaymentActivity.PRODUCTTYPE, "1"))
            .also { screen -> waitUntil { screen.findViewById<View>(R.id.layout_loading).visibility == View.GONE } }

    /**
     * This opens the points payment for c1 at 990 points. Unlike balancePayment, it does not wait
     * for a loading view.
     */
    private fun integralPayment() = open(IntegralPaymentActivity::class.java, Intent()
            .putExtra(IntegralPaymentActivity.PRODUCTID, "c1").putExtra(IntegralPaymentActivity.CONTENT, "高效沟通的七个习惯")
            .putExtra(IntegralPaymentActivity.PRODUCTSCORE, "990").putExtra(IntegralPaymentActivity.TITLE, "高效沟通的七个习惯")
            .putExtra(IntegralPaymentActivity.PRODUCTTYPE, "1"))

    /**
     * The view tree is searched depth first for a TextView whose text matches exactly. any() stops
     * at the first click, and true reports that a click happened.
     */
    private fun clickText(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> view.performClick().let { true }
        view is android.view.ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
        else -> false
    }

    /**
     * An account holding 150.00 buys the 99.00 course: the money falls to 51 and c1 is recorded as
     * bought.
     */
    @Test
    fun balancePay_buysTheCourse() {
        backend()
        val user = signedIn().apply { money = 150.0 }
        // The balance extra is "0", yet 150.00 is shown, so the screen shows the balance it
        // fetches rather than the one passed in.
        val screen = balancePayment("0")
        assertEquals("150.00元", screen.text(R.id.tv_user_price))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_choose).visibility)
        assertEquals("购买成功", toastAfter { screen.click(R.id.tv_pay) })
        assertTrue(screen.isFinishing)
        assertEquals(BalancePaymentActivity.BALANCE_PAY_SUCC_RESULT_CODE, shadowOf(screen).resultCode)
        assertEquals(51.0, user.money, 0.001)
        assertTrue("c1" in user.purchased)
    }

    /** A failed balance request is told and leaves no loading view over the screen. */
    @Test
    fun balancePay_failedBalanceRequestHidesTheLoading() {
        backend()
        val screen = Robolectric.buildActivity(BalancePaymentActivity::class.java)
        // With no user signed in, the balance request fails during setup. The controller is added
        // to opened by hand because open() is not used here.
        assertEquals("token凭证错误", toastAfter { opened.add(screen.setup()) })
        assertEquals(View.GONE, screen.get().findViewById<View>(R.id.layout_loading).visibility)
    }

    /**
     * A 50.00 balance is below the 99.00 price: the screen refuses to pay and offers the recharge
     * screen instead.
     */
    @Test
    fun balancePay_tooLittleBalanceOffersRechargeAndTheBackendRefuses() {
        backend()
        val user = signedIn().apply { money = 50.0 }
        // The passed "200" gives way to the fetched 50, which is too little for 99.
        val screen = balancePayment("200")
        assertEquals("50.00元 （余额不足支付）", screen.text(R.id.tv_user_price))
        assertEquals("余额不足，请先充值", toastAfter { screen.click(R.id.tv_pay) })
        screen.click(R.id.tv_charge)
        assertEquals(RechargeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // the balance shown was enough, but it was spent meanwhile: the backend refuses and the screen says so
        user.money = 150.0
        // request() fetches the balance again. Waiting for "150.00" ensures the screen holds that
        // value before the server drops back to 50.
        screen.request()
        waitUntil { screen.text(R.id.tv_user_price) == "150.00元" }
        user.money = 50.0
        // The server's refusal leaves the screen open, the money at 50 and c1 not bought.
        assertEquals("支付凭据错误", toastAfter { screen.click(R.id.tv_pay) })
        assertFalse(screen.isFinishing)
        assertEquals(50.0, user.money, 0.001)
        assertFalse("c1" in user.purchased)
    }

    /**
     * 1000 points pay for the 990-point course and leave 10. A second try on the same course is
     * refused, and 5000 points stay untouched.
     */
    @Test
    fun integralPay_buysTheCourseOnce() {
        backend()
        val user = signedIn().apply { score = 1000 }
        val screen = integralPayment()
        assertEquals("990", screen.text(R.id.tv_price))
        assertEquals("支付成功", toastAfter { screen.click(R.id.tv_pay) })
        assertEquals(IntegralPaymentActivity.INTEGRAL_PAY_SUCC_RESULT_CODE, shadowOf(screen).resultCode)
        assertEquals(10, user.score)
        assertTrue("c1" in user.purchased)
        user.score = 5000
        // A fresh screen is opened for the second try, and the server rejects a repeat points
        // purchase.
        assertEquals("用户已用积分购买过该产品", toastAfter { integralPayment().click(R.id.tv_pay) })
        assertEquals(5000, user.score)
    }

    @Test
    fun integralPay_tooFewPointsShowsTheBackendMessage() {
        backend()
        val user = signedIn().apply { score = 500 }
        val screen = integralPayment()
        // 500 points are below the 990 price, so the server's message shows and neither points nor
        // purchases change.
        assertEquals("用户积分不足", toastAfter { screen.click(R.id.tv_pay) })
        assertFalse(screen.isFinishing)
        assertEquals(500, user.score)
        assertFalse("c1" in user.purchased)
    }

    private fun rechargeOrder(amount: String): Pair<RechargeActivity, backend.Order> {
        val screen = open(RechargeActivity::class.java)
        screen.findViewById<EditText>(R.id.et_money).setText(amount)
        screen.click(R.id.tv_pay)
        // The test waits until the server holds an order and no dialog shows. single() then throws
        // if more than one order exists.
        waitUntil { StubServer.state.orders.isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing != true }
        return screen to StubServer.state.orders.single()
    }

    /** WeChat answers the pay request (as the SDK hands WXPayEntryActivity its response). */
    private fun weChatAnswers(errCode: Int) {
        // The entry activity is only created, not resumed, and receives onResp directly. It must
        // finish after any answer.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        entry.onResp(PayResp().apply { this.errCode = errCode })
        assertTrue(entry.isFinishing)
        // Idling delivers whatever onResp posted to the recharge screen before the test checks it.
        idle()
    }

    @Test
    fun recharge_paidWeChatOrderRaisesTheBalance() {
        backend()
        val user = signedIn().apply { money = 10.0 }
        val (screen, order) = rechargeOrder("50.5")
        // The amount is sent with two decimals: 50.5 becomes "50.50".
        assertEquals("50.50", order.money)
        assertFalse(order.paid)
        // The order is paid on the server before WeChat answers OK, so 10 plus 50.5 leaves the
        // money at 60.5.
        StubServer.state.markPaid(order.id)
        assertEquals("充值成功", toastAfter { weChatAnswers(BaseResp.ErrCode.ERR_OK) })
        assertTrue(screen.isFinishing)
        assertEquals(RechargeActivity.RECHARGE_RESULT_CODE, shadowOf(screen).resultCode)
        assertEquals(60.5, user.money, 0.001)
    }

    @Test
    fun recharge_unpaidOrderLeavesTheBalance() {
        backend()
        val user = signedIn().apply { money = 10.0 }
        val (screen, order) = rechargeOrder("100")
        // a pasted amount with two dots is no number: it is dropped
        screen.findViewById<EditText>(R.id.et_money).apply { setText("1.2.3") }.also { assertEquals("", it.text.toString()) }
        // A cancel answer leaves the screen open and the order unpaid.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertFalse(screen.isFinishing)
        assertFalse(order.paid)
        assertEquals(10.0, user.money, 0.001)
        // nothing pays by itself: no paid record shows; the closed screen no longer listens to WeChat's answers
        opened.single().destroy()
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        // The screen was destroyed before any result was set, so it keeps RESULT_CANCELED even
        // though an OK answer came afterwards.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        // Type 1 opens the recharge records, and the unpaid order yields none.
        val records = open(ConsumptionActivity::class.java, Intent().putExtra("type", 1))
        waitUntil { records.findViewById<RecyclerView>(R.id.recyclerview).adapter != null }
        // BaseQuickAdapter's data holds only the records, not header or footer rows.
        assertEquals(0, records.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.let { (it as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size })
    }

    /**
     * This keeps the last buyState posted on the default EventBus, and stays null until an event
     * arrives.
     */
    class VipSubscriber {
        var state: Boolean? = null
        /**
         * With no thread mode given, EventBus calls this on the posting thread, so state is set
         * before post() returns.
         */
        @Subscribe
        fun onBuyVip(event: EventBusBuyVipState) {
            state = event.buyState
        }
    }

    /**
     * 299.00 for membership out of 500.00 leaves 201. The subscriber is unregistered in finally,
     * because the default EventBus outlives the test.
     */
    @Test
    fun joinPay_buysVipThenAsksForAClass() {
        backend()
        val user = signedIn().apply { money = 500.0 }
        val subscriber = VipSubscriber().also { EventBus.getDefault().register(it) }
        try {
            val screen = open(JoinPayActivity::class.java)
            waitUntil { screen.text(R.id.tv_price) == "¥299.00" }
            assertEquals("500.00", screen.text(R.id.tv_my_balance))
            assertEquals(user.nickname, screen.text(R.id.tv_name))
            screen.click(R.id.btn_join)
            // The confirm button is found by its text inside the dialog's decor view. assertTrue
            // fails if no such text exists.
            assertTrue(clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确认"))
            waitUntil { screen.isFinishing }
            assertEquals(true, subscriber.state)
            assertEquals(201.0, user.money, 0.001)
            // 364 * day is 31,449,600,000 ms, so the membership must run for almost a year from
            // now.
            assertTrue(user.vipValidEndTime > System.currentTimeMillis() + 364 * day)
            // The next screen started after the purchase must be the class choice.
            next(JoinGradeActivity::class.java)
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @Test
    fun joinGrade_confirmsTheChosenAreaAndShowsTheClass() {
        backend()
        val user = signedIn().apply { vipValidEndTime = System.currentTimeMillis() + day }
        val screen = open(JoinGradeActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recycleview)
        // The server offers three areas. The list is measured and laid out by hand so that the
        // holder at position 1 exists for the click.
        waitUntil { (list.adapter?.itemCount ?: 0) == 3 }
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The title's second text confirms the choice. The screen then finishes and opens the QR
        // code screen for the chosen class.
        screen.click(R.id.tv_common_title_2)
        waitUntil { screen.isFinishing }
        val qr = next(ClassQRCodeActivity::class.java)
        assertEquals("上海一班", qr.text(R.id.tv_class_num))
        assertEquals("dkap_sh01", qr.text(R.id.tv_class_wechat))
        // The chosen area's code is stored on the user.
        assertEquals("310000", user.areaCode)
    }

    @Test
    fun myBalance_showsTheBalanceAndOpensTheRecords() {
        backend()
        signedIn().apply { money = 88.5 }
        val screen = open(MyBalanceActivity::class.java)
        waitUntil { screen.text(R.id.tv_balance) == "88.50" }
        screen.click(R.id.tv_recharge)
        // Recharge is started for a result, with RECHARGE_REQUEST_CODE.
        assertEquals(RechargeActivity.RECHARGE_REQUEST_CODE, shadowOf(screen).nextStartedActivityForResult.requestCode)
        screen.click(R.id.tv_consumption_record)
        // Records open with type 0 for spending and type 1 for recharges.
        assertEquals(0, shadowOf(screen).nextStartedActivity.getIntExtra("type", -1))
        screen.click(R.id.tv_recharge_record)
        assertEquals(1, next(ConsumptionActivity::class.java).type)
    }

    @Test
    fun consumption_pagesTheSpendingRecords() {
        backend()
        val user = signedIn()
        // This adds 20 paid orders of 1.00 each, with createTime rising by one per index.
        repeat(20) { StubServer.state.orders.add(backend.Order("o$it", user.tel, "0", "c1", "1", "订单$it", "1.00", 1767225600000L + it).apply { paid = true }) }
        val screen = open(ConsumptionActivity::class.java, Intent().putExtra("type", 0))
        assertEquals("消费明细", screen.text(R.id.tv_title))
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { list.adapter != null }
        val adapter = list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        // Pages hold 15 records, so page 1 shows 15 and page 2 adds the other 5.
        assertEquals(15, adapter.data.size)
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil { adapter.data.size == 20 }
        // Spending is shown as a negative amount.
        assertTrue(texts(screen).contains("-1.00"))
        assertTrue(StubServer.requests.any { it.startsWith("order/list?pay_type=0&pageNo=2&pageSize=15") })
    }

    @Test
    fun purchaseRecord_listsBoughtCoursesAndOpensOne() {
        backend()
        signedIn().purchased.addAll(listOf("c1", "c3"))
        val screen = open(PurchaseRecordActivity::class.java)
        waitUntil { texts(screen).contains("团队领导力") }
        assertTrue(texts(screen).contains("高效沟通的七个习惯"))
        val list = screen.findViewById<RecyclerView>(R.id.rv_record)
        // Position 0 holds c3, not c1, so the list is not in the order the ids were added.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The intent is read from the application's shadow.
        assertEquals("c3", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("COURSEID"))
    }

    /** The second page is added at the end of the list; a pull-to-refresh shows a course bought since. */
    @Test
    fun purchaseRecord_pagesAndRefreshes() {
        backend()
        // This adds 11 courses, x0 to x10, with only an id and a title set.
        repeat(11) { i -> StubServer.state.homeCourses.add(JsonObject().apply { addProperty("id", "x$i"); addProperty("title", "课程$i") }) }
        // 11 purchases make one full page of 10 plus one more, and c1 comes last, on page 2.
        val user = signedIn().apply { purchased.addAll(listOf("c1") + List(10) { "x$it" }) }
        val screen = open(PurchaseRecordActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_record)
        // The elvis operator binds tighter than >=, so a missing adapter counts as 0 rows.
        waitUntil { list.adapter?.itemCount ?: 0 >= 10 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { (list.adapter as CourseBuyListAdapter).data.size == 11 }
        assertEquals("c1", (list.adapter as CourseBuyListAdapter).data.last().courseId)
        // x10 is bought after the first load, and the refresh must bring it to the top.
        user.purchased.add("x10")
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.srl_record)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { (list.adapter as CourseBuyListAdapter).data.first().courseId == "x10" }
    }
}
