/*
 * Tests the home tab of MainActivity. login saves a nickname and a score through the API before
 * the screen opens; home() builds the activity and keeps its controller in main, so closeScreens
 * can tear it down. leave() settles pending requests before closing, which lets one test open
 * several homes in turn. started() drains queued intents and returns the last, tick() moves the
 * clock past the double-tap guard before gated taps, and popup() reads the latest PopupWindow.
 */
package com.melsario.aismart.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.melsario.aismart.AppTest
import com.melsario.aismart.InFlight
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.aivolunteerfill.AiInputActivity
import com.melsario.aismart.module.other.BoardActivity
import com.melsario.aismart.module.cepingcenter.CePingCenterActivity1
import com.melsario.aismart.module.cepingcenter.CePingCenterActivity2
import com.melsario.aismart.module.college.CollegeActivity
import com.melsario.aismart.module.collegecompare.CollegeCompareActivity
import com.melsario.aismart.module.consult.CollegeConsultActivity
import com.melsario.aismart.module.editscore.EditScoreActivity
import com.melsario.aismart.module.home.HomeFragment
import com.melsario.aismart.module.other.LeiDaActivityNew
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity2
import com.melsario.aismart.module.other.ShengKongXianActivityNew
import com.melsario.aismart.module.specialitycompare.SpecialityCompareActivity
import com.melsario.aismart.module.specialityranking.SpecialityRankingActivity
import com.melsario.aismart.module.vip.VIPDetaIlsPageActivity
import com.melsario.aismart.module.volunteerfill.VolunteerFillActivity
import com.melsario.aismart.module.other.YIFenYIDuanActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import com.yechaoa.yutilskt.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest : AppTest() {
    /**
     * Overwritten by each home(). leave() runs before another home is built, so the earlier one is
     * destroyed.
     */
    private var main: ActivityController<MainActivity>? = null

    override fun closeScreens() {
        // Pauses, stops and destroys in that order. It does nothing if no home was built.
        main?.pause()?.stop()?.destroy()
    }

    /** Leaves the home once its answers have landed. */
    private fun leave() {
        // Requests are settled first so they finish before the home is destroyed.
        InFlight.settle()
        closeScreens()
    }

    /** Logs [phone] in with a saved score (Hubei, physics/chemistry/biology) when [score] is given. */
    private fun login(phone: String, score: Int? = 560, name: String? = "小明") {
        TestApp.loginAs(phone)
        // A null name skips the nickname, and a null score skips the customer update, leaving the
        // user with no saved score.
        if (name != null) RetrofitService.apiService.updateUserInfo(mapOf("studentName" to name)).blockingFirst()
        if (score != null) RetrofitService.apiService.updateCustomer(mapOf("schoolProvinceId" to 382, "subjectType" to "7,8,9",
            "estimateScore" to score, "studentRank" to 12000, "className" to "2025")).blockingFirst()
    }

    private fun home(): MainActivity {
        // setup() runs the lifecycle through to visible.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        return main!!.get()
    }

    private fun homeFragment(a: MainActivity) = a.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Moves the clock past NoDoubleClickListener's 1.5 s. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))

    private fun started(a: Activity): Intent? {
        var i: Intent? = null
        // Takes intents until none remain and returns the last one, or null if none was queued.
        // Earlier intents are dropped.
        while (true) i = shadowOf(a).nextStartedActivity ?: return i
    }

    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun homeHeaderShowsScoreCountsAndTimeline() {
        login("13920000015")
        val a = home()
        waitUntil { text(a, R.id.tv_home_gaokaofenshu) == "560" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_circle_line).visibility)
        assertEquals("第12000名", text(a, R.id.tv_home_gaokaopaiming))
        assertEquals("小明 湖北·物化生", text(a, R.id.tv_student_info))
        // The counts are fetched with empty arguments and compared with the three labels, each of
        // which ends in a space.
        val cwb = RetrofitService.apiService.selectCWB("", "", "", "").blockingFirst().data
        waitUntil { text(a, R.id.tv_kechongji) == cwb.chongNum + " " }
        assertEquals(cwb.wenNum + " ", text(a, R.id.tv_jiaowentuo))
        assertEquals(cwb.baoNum + " ", text(a, R.id.tv_kebaodi))
        waitUntil { text(a, R.id.timer_title1) == "高考时间" }
        assertEquals(listOf("成绩查询", "志愿填报", "录取查询"), listOf(R.id.timer_title2, R.id.timer_title3, R.id.timer_title).map { text(a, it) })
        assertEquals("6月7日-6月10日", text(a, R.id.item_value1))
        val pager = a.findViewById<ViewPager>(R.id.viewpager)
        val pages = listOf(R.id.timer_title1 to "语文", R.id.timer_title2 to "湖北考试院官方网站提供服务",
            R.id.timer_title3 to "本科批", R.id.timer_title to "7月8日-\n7月14日")
        // Tapping each timeline title moves the pager to its index, and child fragment i then
        // shows its row text.
        pages.forEachIndexed { i, (title, row) ->
            a.findViewById<View>(title).performClick()
            assertEquals(i, pager.currentItem)
            val page = homeFragment(a).childFragmentManager.fragments[i].requireView()
            waitUntil { texts(page).contains(row) }
        }

        // pull to refresh reloads the header
        RetrofitService.apiService.updateCustomer(mapOf("schoolProvinceId" to 382, "subjectType" to "7,8,9",
            "estimateScore" to 280, "studentRank" to 90000, "className" to "2025")).blockingFirst()
        (homeFragment(a) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After the refresh, the new score and rank show in the _2 header views.
        waitUntil { text(a, R.id.tv_home_gaokaofenshu_2) == "280" }
        assertEquals("第90000名", text(a, R.id.tv_home_gaokaopaiming_2))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_circle_line_2).visibility)
    }

    @Test
    fun homeHeaderLoggedOutStaysEmptyAndAnExpiredTokenLogsOut() {
        TestApp.server
        val out = home()
        // Logged out, the header shows placeholder info, hides the timeline and score, and shows a
        // question mark in the count labels.
        assertEquals("请录入考生信息", text(out, R.id.tv_student_info))
        assertEquals(View.GONE, out.findViewById<View>(R.id.ll_time_layout).visibility)
        assertEquals(View.GONE, out.findViewById<View>(R.id.rl_score_info).visibility)
        assertEquals("? ", text(out, R.id.tv_kechongji))
        leave()

        login("13920000115", name = null)
        val a = home()
        waitUntil { text(a, R.id.tv_home_gaokaofenshu) == "560" }
        // With no nickname, the info begins with the space before the province.
        assertEquals(" 湖北·物化生", text(a, R.id.tv_student_info))   // no nickname yet
        started(a)
        // The token is replaced, and a refresh then shows a toast, clears isLogin, starts the
        // login screen and resets the header.
        SpUtil.setString("token", "expired")
        (homeFragment(a) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录超时" }
        assertFalse(SpUtil.getBoolean("isLogin"))
        assertEquals(OneKeyLoginActivity::class.java.name, started(a)!!.component!!.className)
        assertEquals("请录入考生信息", text(a, R.id.tv_student_info))
    }

    @Test
    fun homeLaunchersOpenTheirScreens() {
        // Gated launchers: the view, the screen it opens, and the expected index extra, or null
        // where no extra is checked.
        val launchers = listOf(
            Triple(R.id.ll_kechongji, VolunteerFillActivity::class.java, 0), Triple(R.id.ll_jiaowentuo, VolunteerFillActivity::class.java, 1),
            Triple(R.id.ll_kebaodi, VolunteerFillActivity::class.java, 2), Triple(R.id.tv_zizhutianbao, VolunteerFillActivity::class.java, 0),
            Triple(R.id.ll_input_score, EditScoreActivity::class.java, null), Triple(R.id.ll_edit_info, EditScoreActivity::class.java, null),
            Triple(R.id.ll_zhongxuesheng, CePingCenterActivity1::class.java, null), Triple(R.id.ll_xingaokao, CePingCenterActivity2::class.java, null))
        // These views open their screens without a login.
        val open = listOf(R.id.ll_college_list to CollegeActivity::class.java, R.id.iv_mulu to CollegeActivity::class.java,
            R.id.rl_college_duibi to CollegeCompareActivity::class.java, R.id.rl_college_cankao to CollegeConsultActivity::class.java,
            R.id.iv_duibi to SpecialityCompareActivity::class.java, R.id.iv_specialityranking to SpecialityRankingActivity::class.java,
            R.id.ll_zhengcejieduBlock to YIFenYIDuanActivity::class.java, R.id.ll_shengkongxianBlock to BoardActivity::class.java,
            R.id.ll_yifenyiduanBlock to LeiDaActivityNew::class.java, R.id.ll_shujuleidaBlock to ShengKongXianActivityNew::class.java)

        // logged out: every gated launcher asks for the one-click login; the open ones open
        TestApp.server
        val out = home()
        for ((id, _, _) in launchers) {
            // tick() before each tap gets past the 1.5 s guard, so every gated tap reaches the
            // one-click login screen.
            tick(); out.findViewById<View>(id).performClick()
            assertEquals(OneKeyLoginActivity2::class.java.name, started(out)!!.component!!.className)
        }
        for ((id, screen) in open) {
            out.findViewById<View>(id).performClick()
            val i = started(out)!!
            assertEquals(screen.name, i.component!!.className)
            // The catalogue icon also passes currentItem 1.
            if (id == R.id.iv_mulu) assertEquals(1, i.getIntExtra("currentItem", 0))
        }
        leave()

        // logged in without a saved score: the cards ask for it
        login("13920000116", null)
        val noScore = home()
        // Waits until the customer record is saved in SpUtil, so the tap sees that no score is
        // saved and asks for one.
        waitUntil { SpUtil.getString("dcustomer").isNotEmpty() }
        tick(); noScore.findViewById<View>(R.id.ll_kechongji).performClick()
        assertEquals(EditScoreActivity::class.java.name, started(noScore)!!.component!!.className)
        leave()

        login("13920000016")
        val a = home()
        waitUntil { text(a, R.id.tv_home_gaokaofenshu) == "560" }
        started(a)
        for ((id, screen, index) in launchers) {
            tick(); a.findViewById<View>(id).performClick()
            val i = started(a)!!
            assertEquals(screen.name, i.component!!.className)
            // The three cards pass index 0, 1 and 2, and the self-fill entry passes 0.
            if (index != null) assertEquals(index, i.getIntExtra("index", -1))
        }

        // the question typed in the home search box is asked on the GPT tab, once its session has loaded
        val chat = a.findViewById<RecyclerView>(R.id.recycler_huihua_list)
        // The GPT chat list lives in the same activity. Its session must load before the home
        // search can ask there.
        waitUntil { chat.adapter?.itemCount ?: 0 > 0 }
        a.findViewById<EditText>(R.id.et_search).setText("武汉大学的王牌专业是什么")
        a.findViewById<View>(R.id.rl_shuruchaxundaxue).performClick()
        waitUntil { a.findViewById<ViewPager>(R.id.view_pager).currentItem == 1 }
        // Allows up to 15 s for the question to appear in the chat.
        waitUntil(15000) { texts(chat).contains("武汉大学的王牌专业是什么") }
    }

    @Test
    fun vipPromotionPopupOpensThePlanAndCloses() {
        login("13920000017")
        val a = home()
        // The promotion popup shows for this user. Tapping its image opens VIP plan c3 at price
        // 299 and dismisses the popup.
        waitUntil { popup()?.isShowing == true }
        popup().contentView.findViewById<View>(R.id.vip_show_imge_bg).performClick()
        val i = started(a)!!
        assertEquals(VIPDetaIlsPageActivity::class.java.name, i.component!!.className)
        assertEquals("c3", i.getStringExtra("id"))
        assertEquals("299", i.getStringExtra("price"))
        assertFalse(popup().isShowing)
        leave()

        // A new home shows the popup again, and its close icon dismisses it.
        val b = home()
        waitUntil { popup()?.isShowing == true }
        popup().contentView.findViewById<View>(R.id.iv_pop_close).performClick()
        assertFalse(popup().isShowing)
        leave()

        // not shown once the plan is bought
        TestApp.server.grantVip("13920000017", 3)
        // The latest popup is kept before the new home opens. After the VIP grant it is still the
        // same object, so no new popup was shown.
        val shown = popup()
        home()
        InFlight.settle()   // the home has its answers
        assertTrue(popup() === shown)
    }

    @Test
    fun aiFillingEntryChecksMonthDisabled() {
        login("13920000018")
        val a = home()
        waitUntil { text(a, R.id.tv_home_gaokaofenshu) == "560" }
        started(a)
        // Without VIP, the AI filling entry shows a popup. Its tv_buy button only dismisses it,
        // and nothing starts.
        tick(); a.findViewById<View>(R.id.iv_ai_tianbao).performClick()
        waitUntil { popup()?.isShowing == true && texts(popup().contentView).contains("我知道了") }
        popup().contentView.findViewById<View>(R.id.tv_buy).performClick()
        assertFalse(popup().isShowing)
        assertEquals(null, started(a))

        TestApp.server.grantVip("13920000018", 3)
        // After the VIP grant, the same tap, again behind tick(), opens AiInputActivity.
        tick(); a.findViewById<View>(R.id.iv_ai_tianbao).performClick()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(AiInputActivity::class.java.name, started(a)!!.component!!.className)
    }
}
