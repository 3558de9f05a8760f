/*
 * Exercises the VIP plan, order and redeem screens against TestApp's server. Each screen is opened
 * with ScreenTest's open, and started intents are followed with next. Server state is seeded
 * through grantVip, registerRedeemCode and blocking RetrofitService calls, and the UI is then
 * polled with waitUntil until list rows, toasts or popups reflect it. The helpers wait for list
 * rows, move the main looper clock past the double-click guard and collect the texts of the popup
 * on screen. The tests cover plan prices and owned state, creating and reopening an unpaid order,
 * paging and filtering orders by status, and redeeming codes and coupons.
 */
package com.melsario.aismart.my

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.ScreenTest
import com.melsario.aismart.TestApp
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.duihuan.DuihuanActivity
import com.melsario.aismart.module.editscore.EditYearActivity
import com.melsario.aismart.module.order.OrderActivity
import com.melsario.aismart.module.order.OrderDetailActivity
import com.melsario.aismart.module.order.OrderFragment
import com.melsario.aismart.module.vip.VIPDetaIlsPageActivity
import com.melsario.aismart.module.vip.VIPPageActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipOrderJobsTest : ScreenTest() {

    /**
     * Returns only after at least one row is laid out, so callers can read getChildAt(0) straight
     * away.
     */
    private fun rows(a: Activity, id: Int): RecyclerView {
        val rv = a.findViewById<RecyclerView>(id)
        waitUntil { rv.childCount > 0 }
        return rv
    }

    /** Moves the clock past NoDoubleClickListener's 1.5 s. */
    private fun tick() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600))

    /**
     * Empty when no popup exists or the latest one has been dismissed, so waitUntil keeps polling
     * instead of reading a closed popup.
     */
    private fun popupTexts() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        .takeIf { it?.isShowing == true }?.let { texts(it.contentView) }.orEmpty()

    @Test
    fun vipPlansListAndOpenTheirDetail() {
        TestApp.loginAs("13920000011")
        TestApp.server.grantVip("13920000011", 2)
        val page = open(VIPPageActivity::class.java)
        val rv = rows(page, R.id.vip_recycler_compare)
        // childCount counts only laid-out rows, so the total of five plans is read from the
        // adapter.
        waitUntil { rv.adapter!!.itemCount == 5 }
        val first = rv.getChildAt(0)
        assertEquals("生涯测评卡\n霍兰德+MBTI", first.findViewById<TextView>(R.id.tv_vip_name).text.toString())
        assertEquals("39.9", first.findViewById<TextView>(R.id.tv_vip_jiage).text.toString())
        val list = first.findViewById<TextView>(R.id.tv_vip_price_y)
        assertEquals("99", list.text.toString())
        // The list price is drawn struck through, which is checked through the paint's flag bits.
        assertTrue(list.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // The tag is INVISIBLE, not GONE, on the first plan, while the second row shows it after
        // grantVip.
        assertEquals(View.INVISIBLE, first.findViewById<View>(R.id.tv_vip_open).visibility)
        val bought = rv.getChildAt(1)
        assertEquals(View.VISIBLE, bought.findViewById<View>(R.id.tv_vip_open).visibility)

        // Details opened from the first plan show its price and the bottom purchase bar, while
        // details from the second row hide that bar.
        first.findViewById<View>(R.id.tv_vip_chanpin_imageview).performClick()
        val detail = next(page, VIPDetaIlsPageActivity::class.java)
        assertEquals("39.9元 立即开通", detail.findViewById<TextView>(R.id.vip_details_jiage_text).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.vip_details_bottom_view).visibility)
        detail.findViewById<View>(R.id.vip_duihuan_image).performClick()
        assertEquals(DuihuanActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        bought.findViewById<View>(R.id.tv_vip_chanpin_imageview).performClick()
        val boughtDetail = next(page, VIPDetaIlsPageActivity::class.java)
        assertEquals(View.GONE, boughtDetail.findViewById<View>(R.id.vip_details_bottom_view).visibility)
    }

    @Test
    fun buyAPlanOpensItsOrderWhichStaysUnpaid() {
        TestApp.loginAs("13920000012")
        // The detail screen is opened directly with a plan id, a price and a status of false.
        val detail = open(VIPDetaIlsPageActivity::class.java, Intent().putExtra("id", "c4")
            .putExtra("price", "19.9").putExtra("status", false))
        detail.findViewById<View>(R.id.vip_kaitong_image).performClick()
        // peekNextStartedActivity leaves the intent queued, so next can still take it after the
        // type extra is checked.
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals("1", shadowOf(detail).peekNextStartedActivity().getStringExtra("type"))
        val order = next(detail, OrderDetailActivity::class.java)
        val no = order.findViewById<TextView>(R.id.tv_order_number)
        waitUntil { no.text.startsWith("订单：") }
        // The countdown must read from 10:00 to 15:59 remaining, so for example 14:59 matches.
        waitUntil { order.findViewById<TextView>(R.id.tv_order_seconds).text.matches(Regex("剩余1[0-5]:\\d\\d自动关闭")) }
        assertEquals("报考GPT次数卡100次", order.findViewById<TextView>(R.id.tv_orderVipType).text.toString())
        assertEquals("13920000012", order.findViewById<TextView>(R.id.mobileNo).text.toString())
        assertEquals("¥19.9", order.findViewById<TextView>(R.id.tv_paidIn).text.toString())
        val pay = order.findViewById<View>(R.id.tv_go_pay)
        pay.performClick()
        // The first pay click is refused until the terms checkbox is ticked, and the second click
        // gets past that check to the payment step, whose toast is checked below.
        assertEquals("请阅读并勾选服务条款", ShadowToast.getTextOfLatestToast())
        order.findViewById<View>(R.id.iv_checkbox).performClick()
        pay.performClick()
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())

        // buying again reopens the open order
        detail.findViewById<View>(R.id.vip_kaitong_image).performClick()
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val again = next(detail, OrderDetailActivity::class.java)
        // A second purchase of the same plan must show the same order number rather than a new
        // order.
        waitUntil { again.findViewById<TextView>(R.id.tv_order_number).text == no.text }
        // Querying orders of status 2 directly shows that two purchases left only one unpaid
        // order.
        val unpaid = RetrofitService.apiService.findOrderList(mapOf("params" to mapOf("orderStatus" to 2), "pageNo" to 1, "pageSize" to 20))
            .blockingFirst().data.list
        assertEquals(listOf("2"), unpaid.map { it.orderStatus })
    }

    @Test
    fun ordersListByStatusLoadMoreAndOpenAnUnpaidOne() {
        val phone = "13920000013"
        TestApp.loginAs(phone)
        // 22 unpaid orders plus one redeemed order mean that, with pages of 20 rows, both the
        // all-orders list and the unpaid list need a second page.
        repeat(22) { RetrofitService.apiService.insertAiOrder(mapOf("price" to 0, "type" to "1", "membershipId" to "c5")).blockingFirst() }
        TestApp.server.registerRedeemCode("T2-ORDER", "报考GPT次数卡", 4, phone)
        RetrofitService.apiService.redeemNum("T2-ORDER").blockingFirst()
        val a = open(OrderActivity::class.java)
        val pages = a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.college_viewpager)
        // Fragment i belongs to pager page i, and in this test page 1 holds completed orders and
        // page 2 unpaid ones.
        fun list(i: Int) = a.supportFragmentManager.fragments[i].requireView().findViewById<RecyclerView>(R.id.recycler)
        // Waits for the first page, scrolls to its last row to make the list load more, then waits
        // until the adapter holds want rows in total.
        fun scrollToEnd(i: Int, want: Int) {
            val rv = list(i)
            waitUntil { rv.adapter!!.itemCount >= 20 }
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            waitUntil { (rv.adapter as com.melsario.aismart.adapter.OrderAdapter).data.size == want }
        }
        // after a pull to refresh a new unpaid order takes the redeemed GPT-card row's view
        waitUntil { list(0).childCount > 0 }
        RetrofitService.apiService.insertAiOrder(mapOf("price" to 0, "type" to "1", "membershipId" to "c5")).blockingFirst()
        (a.supportFragmentManager.fragments[0] as OrderFragment).onRefresh()
        waitUntil { texts(list(0).getChildAt(0)).contains("待支付") }
        fun top(id: Int) = list(0).getChildAt(0).findViewById<TextView>(id)
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.color_C01444), top(R.id.tv_order_status).currentTextColor)
        // The new order has no name or count text, so the reused row must be cleared instead of
        // keeping the redeemed card's values.
        assertEquals(listOf("", ""), listOf(top(R.id.tv_order_name).text.toString(), top(R.id.tv_order_cishu).text.toString()))
        // All orders: 22 + 1 redeemed + 1 new = 24.
        scrollToEnd(0, 24)
        waitUntil { list(1).childCount > 0 }
        assertTrue(texts(list(1).getChildAt(0)).containsAll(listOf("已完成", "已完成(兑换，实付金额0元)")))
        a.findViewById<View>(R.id.ll_daifukuan).performClick()
        // The unpaid shortcut selects pager page 2.
        assertEquals(2, pages.currentItem)
        // Unpaid: 22 + 1 new = 23, and the redeemed order is completed, so the completed list
        // holds 1 and page 3 holds none.
        scrollToEnd(2, 23)
        val row = list(2).getChildAt(0)
        assertTrue(texts(row).containsAll(listOf("待支付", "待付款(待付金额9.9)", "¥ 9.9")))
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.white), row.findViewById<TextView>(R.id.tv_paidIn).currentTextColor)
        assertEquals(1, (list(1).adapter as com.melsario.aismart.adapter.OrderAdapter).data.size)
        assertEquals(0, (list(3).adapter as com.melsario.aismart.adapter.OrderAdapter).data.size)

        row.performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, i.component!!.className)
        // An unpaid row passes type 2 to the detail screen, while buying from a plan passed 1.
        assertEquals("2", i.getStringExtra("type"))
        val detail = open(OrderDetailActivity::class.java, i)
        waitUntil { detail.findViewById<TextView>(R.id.tv_orderVipType).text == "志愿表导出卡PDF/Excel" }
    }

    @Test
    fun redeemACodeOrACoupon() {
        val phone = "13920000014"
        TestApp.loginAs(phone)
        val a = open(DuihuanActivity::class.java)
        val code = a.findViewById<EditText>(R.id.et_duihuanma)
        val go = a.findViewById<TextView>(R.id.tv_duihuan)
        code.setText("NOPE-1")
        // Once a code is entered, the redeem button's text is drawn in white.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.white), go.currentTextColor)
        // Every redeem click follows tick(), so the guard does not drop it as a repeat.
        tick()
        go.performClick()
        waitUntil { popupTexts().contains("兑换码无效或已使用") }

        // A valid code with no owner redeems from the code tab, and the success popup's button
        // opens EditYearActivity and closes this screen.
        TestApp.server.registerRedeemCode("T2-GOOD", "选科测评卡", 2, null)
        code.setText("T2-GOOD")
        tick()
        go.performClick()
        waitUntil { popupTexts().contains("恭喜您，成功兑换选科测评卡产品") }
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        pop.contentView.findViewById<View>(R.id.tv_goback).performClick()
        assertEquals(EditYearActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)

        // the coupon tab lists the user's coupons and redeems one; the AI card warns of its exam-year limit
        TestApp.server.registerRedeemCode("T2-GIFT", "AI志愿卡", 3, phone)
        // A code registered to this phone appears as a coupon on pager page 1, showing its name
        // and code.
        val b = open(DuihuanActivity::class.java)
        b.findViewById<androidx.viewpager.widget.ViewPager>(R.id.college_viewpager).currentItem = 1
        val coupon = rows(b, R.id.recycler_coupon).getChildAt(0)
        assertTrue(texts(coupon).containsAll(listOf("AI志愿卡", "兑换码: T2-GIFT")))
        coupon.findViewById<View>(R.id.tv_go_duihuan).performClick()
        // Redeeming the AI card extends the success text with a note, so the popup is matched by
        // prefix.
        waitUntil { popupTexts().any { it.startsWith("恭喜您，成功兑换AI志愿卡 产品中含有AI志愿填报VIP功能") } }
        assertEquals("2", RetrofitService.apiService.feedbackstatisticsCanUseVip(0).blockingFirst().data.canUse)
    }
}
