/*
 * Tests the data screens (board, radar, control lines and the score-segment table) and the
 * exam-info editors against the backend. Most tests open an activity, wait until a list adapter
 * has rows, and then check texts, chart data and expand/collapse labels. The private helpers lay
 * lists out at a fixed 1080x6000 size so their rows exist to be read or clicked, and they look up
 * the popup window the app showed last. The editor tests register an Events counter on the default
 * EventBus to count what the screens post, and read the saved profile back through selectDcustomer
 * to check what was stored.
 */
package com.melsario.aismart.data

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.melsario.aismart.AppTest
import com.melsario.aismart.InFlight
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.event.CollegeEvent
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.event.OrderEvent
import com.melsario.aismart.fill.saveScore
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.editscore.EditScoreActivity
import com.melsario.aismart.module.editscore.EditYearActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.other.BoardActivity
import com.melsario.aismart.module.other.LeiDaActivityNew
import com.melsario.aismart.module.other.ShengKongXianActivityNew
import com.melsario.aismart.module.other.YIFenYIDuanActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import com.yechaoa.yutilskt.SpUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Data screens and the exam info, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest : AppTest() {

    /**
     * The list is measured and laid out first, so rows exist even inside a popup that was never
     * laid out. The !! fails if pos is still unbound after that.
     */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * The content view of the popup most recently shown, as tracked by Robolectric's shadow
     * application.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** Clicks the row of the popup list [id] that shows [text]. */
    private fun pick(id: Int, text: String) {
        val rv = popup().findViewById<RecyclerView>(id)
        // Walks adapter positions, not laid-out children, laying the list out again for each one,
        // and clicks the first row whose texts contain [text]. first() throws when none does.
        row(rv, (0 until rv.adapter!!.itemCount).first { text in texts(row(rv, it)) }).performClick()
    }

    /**
     * Depth-first list of v and all its descendants, used here to find the one BarChart on the
     * radar screen.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Gives 0 while the list has no adapter yet, so waits can poll it before the data arrives.
     */
    private fun count(a: android.app.Activity, id: Int) = a.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    @Test
    fun board() {
        val a = Robolectric.buildActivity(BoardActivity::class.java).setup().get()
        waitUntil { count(a, R.id.recycler_college_ranking) > 0 }
        // Prints the visible texts, so the test output shows the loaded screen.
        println("== board ==\n" + texts(a).joinToString("\n"))
        assertTrue(a.findViewById<TextView>(R.id.tvRegionName).text.endsWith("年录取比例分析"))
        assertTrue(a.findViewById<LineChart>(R.id.lineChart).data.dataSetCount > 0)
        assertTrue(a.findViewById<BarChart>(R.id.chart1).data.dataSetCount > 0)
        assertTrue(count(a, R.id.recycler_enroll_plan) > 0 && count(a, R.id.recycler_gaobao_speciality) > 0 && count(a, R.id.recycler_batch1) > 0)
        // The same view toggles: the first click expands and relabels to 点击收起, and the second
        // collapses back to 展开全部.
        a.findViewById<View>(R.id.recycler_speciality_more).performClick()
        assertEquals("点击收起", a.findViewById<TextView>(R.id.tv_all).text.toString())
        a.findViewById<View>(R.id.recycler_speciality_more).performClick()
        assertEquals("展开全部", a.findViewById<TextView>(R.id.tv_all).text.toString())
    }

    @Test
    fun radar() {
        val a = Robolectric.buildActivity(LeiDaActivityNew::class.java).setup().get()
        waitUntil { count(a, R.id.recycler_college_ranking) > 0 }
        println("== radar ==\n" + texts(a).joinToString("\n"))
        assertTrue(a.findViewById<TextView>(R.id.tvPeopleCount).text.contains("年全国高考报名人数"))
        // single() also requires that exactly one BarChart exists on the screen.
        assertTrue(views(a.window.decorView).filterIsInstance<BarChart>().single().data.dataSetCount > 0)
        assertTrue(count(a, R.id.recycler_speciality) > 0 && count(a, R.id.recycler1) > 0)
        // Each pair is a toggle view and its label; every section must flip its label in both
        // directions.
        for ((more, label) in listOf(R.id.recycler_more to R.id.tv_all_more, R.id.recycler_college_ranking_more to R.id.tv_all_colloge,
                R.id.recycler_speciality_more to R.id.tv_all)) {
            a.findViewById<View>(more).performClick()
            assertEquals("点击收起", a.findViewById<TextView>(label).text.toString())
            a.findViewById<View>(more).performClick()
            assertEquals("展开全部", a.findViewById<TextView>(label).text.toString())
        }
    }

    @Test
    fun controlLines() {
        val a = Robolectric.buildActivity(ShengKongXianActivityNew::class.java).setup().get()
        waitUntil { count(a, R.id.recycler_provnice) > 0 }
        // Each province row holds its own chart and sub-list, so both are looked up inside the
        // first row.
        val first = row(a.findViewById(R.id.recycler_provnice), 0)
        println("== control lines ==\n" + texts(first).joinToString("\n"))
        assertTrue(first.findViewById<LineChart>(R.id.chart1).data.dataSetCount > 0)
        // each batch's line runs from the oldest year to the newest
        val line = first.findViewById<LineChart>(R.id.chart1).data.getDataSetByIndex(0)
        val xs = (0 until line.entryCount).map { line.getEntryForIndex(it).x }
        // x is the year's index, so three years of data give 0, 1 and 2 in ascending order.
        assertEquals(listOf(0f, 1f, 2f), xs)
        assertTrue(first.findViewById<RecyclerView>(R.id.recycler1).adapter!!.itemCount > 0)
    }

    @Test
    fun oneScoreOneSegment() {
        // from the home block, on the saved profile (河南 理科 620)
        saveScore("13953000001", 381, "2", 620)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The cached dcustomer entry containing updateFlag shows that the home screen has loaded
        // the saved profile. The timeout is longer here, 15000.
        waitUntil(15000) { SpUtil.getString("dcustomer", "").contains("updateFlag") }
        main.findViewById<View>(R.id.ll_zhengcejieduBlock).performClick()
        // The intent started by the home block is replayed into a new activity, so its extras
        // reach the table screen.
        val a = Robolectric.buildActivity(YIFenYIDuanActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val text = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        // Waits for both the table rows and the saved score, shown as 620分.
        waitUntil { count(a, R.id.recycler) > 0 && text(R.id.tv_current_score) == "620分" }
        assertEquals(listOf("河南", "2024", "理科"), listOf(text(R.id.tv_province), text(R.id.tv_year), text(R.id.tv_subject)))
        // score bands filter the table
        a.findViewById<ViewGroup>(R.id.labels).getChildAt(1).performClick()
        val table = a.findViewById<RecyclerView>(R.id.recycler)
        assertEquals("599", texts(row(table, 0))[0])
        // a typed score: its count, rank range and the equal scores of the years before
        a.findViewById<EditText>(R.id.et_score).setText("600")
        a.findViewById<View>(R.id.iv_search).performClick()
        // For a typed 600, the screen shows the count and rank range at that score. For each
        // earlier year it shows the equal score and that year in brackets, for example 594 in
        // 2023.
        assertEquals(listOf("600分", "609人", "28188~28796名", "600分", " (2024)", "594分", " (2023)"),
                listOf(R.id.tv_current_score, R.id.tv_current_count, R.id.tv_current_rank, R.id.tv_scoreYear_score, R.id.tv_scoreYear_year,
                        R.id.tv_scoreYear1_score, R.id.tv_scoreYear1_year).map(text))
        // a tapped chart point fills the score
        a.findViewById<LineChart>(R.id.chart).highlightValue(0f, 0, true)
        assertEquals("740分", text(R.id.tv_current_score))
        // another year reloads the chain
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        a.findViewById<View>(R.id.ll_year).performClick()
        // Waits until a popup has been built with 2023 in it. The ?. keeps the wait polling while
        // no popup exists.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.let { "2023" in texts(it.contentView) } == true }
        pick(R.id.recycler_pop, "2023")
        waitUntil { text(R.id.tv_year) == "2023" && count(a, R.id.recycler) > 0 }
        a.findViewById<View>(R.id.iv_search).performClick()
        // After a new search, the equal-score line names 2023.
        assertEquals(" (2023)", text(R.id.tv_scoreYear_year))
    }

    /**
     * Counts every LoginEvent, only the CollegeEvent of type 4, and every OrderEvent. A test
     * registers it just before acting and unregisters it at the end, so it stops counting once
     * that test is over.
     */
    class Events {
        var login = 0; var college4 = 0; var order = 0
        @Subscribe fun on(e: LoginEvent) { login++ }
        @Subscribe fun on(e: CollegeEvent) { if (e.type == 4) college4++ }
        @Subscribe fun on(e: OrderEvent) { order++ }
    }

    @Test
    fun enterExamInfo() {
        TestApp.loginAs("13954000001")
        val a = Robolectric.buildActivity(EditScoreActivity::class.java).setup().get()
        // Registered after setup, so anything posted while the activity was being set up is not
        // counted.
        val events = Events().also { EventBus.getDefault().register(it) }
        InFlight.settle()   // the saved profile (none yet) is shown before it is filled in
        // With nothing chosen, 完成 stops at the first missing field, the province.
        a.findViewById<View>(R.id.but_wancheng).performClick()
        assertEquals("请选择高考省份", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.rl_province).performClick()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        pick(R.id.recycler_pop, "河南")
        // With the province chosen, the next missing field reported is the year.
        a.findViewById<View>(R.id.but_wancheng).performClick()
        assertEquals("请选择高考年份", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.et_gaokao_score).setText("620")   // typed before the year is chosen
        // Settles again, so whatever the typed score started has landed before the year popup is
        // opened.
        InFlight.settle()
        a.findViewById<View>(R.id.rl_year).performClick()
        waitUntil { "2025" in texts(popup()) }
        pick(R.id.recycler_pop, "2025")
        a.findViewById<View>(R.id.rl_subject).performClick()
        waitUntil { popup().findViewById<View>(R.id.tv_like) != null }
        popup().findViewById<View>(R.id.tv_wenke).performClick()
        assertEquals("理科", a.findViewById<TextView>(R.id.tv_kemu).text.toString())
        // The score is set again once the year and subject are chosen, and the wait needs the rank
        // lookup to fill tv_rank_paiming.
        a.findViewById<EditText>(R.id.et_gaokao_score).setText("620")
        waitUntil { a.findViewById<TextView>(R.id.tv_rank_paiming).text.isNotEmpty() }
        // identity left at the shown 学生 tab
        a.findViewById<View>(R.id.but_wancheng).performClick()
        // 完成 now opens the batch popup; its OK button appearing is the signal.
        waitUntil { popup().findViewById<View>(R.id.bt_batch_ok) != null }
        pick(R.id.recycler_batch, "本科一批")
        popup().findViewById<Button>(R.id.bt_batch_ok).performClick()
        // The editor finishes itself once the save has gone through.
        waitUntil { a.isFinishing }
        // The save posts exactly one LoginEvent.
        assertEquals(1, events.login)
        val me = RetrofitService.apiService.selectDcustomer().blockingFirst().data
        // The stored values, in order: province id, score, year, subject type, identity, batch and
        // updateFlag.
        assertEquals(listOf(381, 620, "2025", "2", 1, "本科一批", "1"),
                listOf(me.schoolProvinceId, me.estimateScore, me.className, me.subjectType, me.identity, me.batch, me.updateFlag))
        // saved: province and year are locked
        val again = Robolectric.buildActivity(EditScoreActivity::class.java).setup().get()
        // A fresh editor loads the saved province into its label.
        waitUntil { again.findViewById<TextView>(R.id.tv_gaokaonshengfen).text == "河南" }
        again.findViewById<View>(R.id.rl_province).performClick()
        assertEquals("省份确认后不可修改", ShadowToast.getTextOfLatestToast())
        again.findViewById<View>(R.id.rl_year).performClick()
        assertEquals("年份确认后不可修改", ShadowToast.getTextOfLatestToast())
        EventBus.getDefault().unregister(events)
    }

    @Test
    fun expiredLoginAndScoreRules() {
        // an unknown token: selectDcustomer answers -1 and the screen goes to login
        TestApp.server
        // isLogin is set as well, so the screen acts as logged in and sends the unknown token.
        SpUtil.setString("token", "expired")
        SpUtil.setBoolean("isLogin", true)
        val old = Robolectric.buildActivity(EditScoreActivity::class.java).setup().get()
        waitUntil { old.isFinishing }
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast())
        // The login screen is the next intent started by the finishing editor.
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(old).nextStartedActivity.component!!.className)
        // a score above the province total is refused
        saveScore("13954000002", 382, "7,8,5", 620)
        val a = Robolectric.buildActivity(EditScoreActivity::class.java).setup().get()
        waitUntil { a.findViewById<TextView>(R.id.tv_gaokaonshengfen).text == "湖北" }
        // The refusal comes as soon as the text is set, without pressing 完成.
        a.findViewById<EditText>(R.id.et_gaokao_score).setText("751")
        assertEquals("请输入正确分数", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.et_gaokao_score).setText("")
        // An empty score passes the typing check and is caught by 完成, with its own message.
        a.findViewById<View>(R.id.but_wancheng).performClick()
        assertEquals("请输入高考分数", ShadowToast.getTextOfLatestToast())
        // the subject popup offers 历史/物理 as the first choice and keeps the saved subjects
        a.findViewById<View>(R.id.rl_subject).performClick()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.bt_subject_ok) != null }
        assertEquals(listOf("历史", "物理"), listOf(R.id.tv_subject1, R.id.tv_subject2).map { popup().findViewById<TextView>(it).text.toString() })
        popup().findViewById<View>(R.id.bt_subject_ok).performClick()
        // Confirming without changes writes the saved subjects back as names joined with 、.
        assertEquals("物理、化学、地理", a.findViewById<TextView>(R.id.tv_kemu).text.toString())
    }

    @Test
    fun examYear() {
        TestApp.loginAs("13955000001")
        // This editor sets only the exam year.
        val a = Robolectric.buildActivity(EditYearActivity::class.java).setup().get()
        val events = Events().also { EventBus.getDefault().register(it) }
        InFlight.settle()   // the saved profile (no year yet) is shown before a year is picked
        a.findViewById<View>(R.id.but_wancheng).performClick()
        assertEquals("请选择高考年份", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.rl_year).performClick()
        // Waits until a popup with 2026 exists; the ?. keeps polling while there is none.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.let { "2026" in texts(it.contentView) } == true }
        pick(R.id.recycler_pop, "2026")
        a.findViewById<View>(R.id.but_wancheng).performClick()
        waitUntil { a.isFinishing }
        // The stored className becomes the picked year.
        assertEquals("2026", RetrofitService.apiService.selectDcustomer().blockingFirst().data.className)
        // Saving the year posts one type-4 CollegeEvent and one OrderEvent.
        assertEquals(listOf(1, 1), listOf(events.college4, events.order))
        EventBus.getDefault().unregister(events)
    }
}
