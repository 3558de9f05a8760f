/*
 * Tests volunteer filling end to end. Each test saves a score through the same two API calls the
 * editor makes, opens the filling screen from a home card, and then drives filters, popups,
 * candidate lists and detail screens. It checks both the screen and the stored volunteer table,
 * read back through selectSchemeDetail. The helpers lay lists out at a fixed size so rows can be
 * clicked, find the tab fragment on show by its tab argument, and read the latest popup. Waits
 * depend on the companion VolunteerFillActivity.schemeId, which becomes non-empty once a table
 * exists, and InFlight.settle lets the requests an add starts land before anything is checked.
 */
package com.melsario.aismart.fill

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.melsario.aismart.AppTest
import com.melsario.aismart.InFlight
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.college.detail.CollegeDetailActivity
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.module.speciality.SpecialityDetailActivity
import com.melsario.aismart.module.volunteerfill.FillSpecialityDetailActivity
import com.melsario.aismart.module.volunteerfill.FillUniversityDetailActivity
import com.melsario.aismart.module.volunteerfill.VolunteerFillActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import com.yechaoa.yutilskt.SpUtil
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

/** Logs in and saves the exam info as EditScoreActivity does (selectRank, then updateCustomer). */
internal fun saveScore(phone: String, provinceId: Int, subjectType: String, score: Int) {
    // Logs in as [phone] first. The calls below must run in this order, because updateCustomer
    // needs the rank fields that selectRank returns.
    TestApp.loginAs(phone)
    val api = RetrofitService.apiService
    // The exam year is fixed at 2025 for every saved profile.
    val rank = api.selectRank(mapOf("schoolProvinceId" to provinceId, "estimateScore" to score, "className" to 2025,
        "subjectType" to subjectType)).blockingFirst().data
    // identity is always 1, and studentRank, year1Score and beforeYear are copied from the
    // selectRank answer.
    api.updateCustomer(mapOf("schoolProvinceId" to provinceId, "estimateScore" to score, "className" to 2025,
        "subjectType" to subjectType, "identity" to 1, "studentRank" to rank.studentRank,
        "year1Score" to rank.year1Score, "beforeYear" to rank.beforeYear)).blockingFirst()
}

/** Volunteer filling, from the home cards, logged in with a score saved as EditScoreActivity saves it. */
@RunWith(RobolectricTestRunner::class)
class FillJobsTest : AppTest() {

    /** Opens the filling screen from a home card (ll_kechongji / ll_jiaowentuo / ll_kebaodi). */
    private fun openFromHome(card: Int): VolunteerFillActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for both the cached profile and a non-empty cwb entry before any card is tapped,
        // with a timeout of 15000.
        waitUntil(15000) { SpUtil.getString("dcustomer", "").contains("updateFlag") && SpUtil.getString("cwb", "") != "" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the cards ignore taps in the first 1.5 s of uptime
        main.findViewById<View>(card).performClick()
        // The card's intent is replayed, so the filling screen opens with whatever extras the card
        // set.
        return Robolectric.buildActivity(VolunteerFillActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * Checks that the next started intent targets [cls] before building it, so a wrong screen
     * fails on the class names.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun pager(a: Activity) = a.findViewById<ViewPager>(R.id.college_viewpager_zhiyuan)

    /** The candidate list of the tab on show. */
    private fun tab(a: VolunteerFillActivity): View =
            a.supportFragmentManager.fragments.first { it.arguments?.getInt("tab") == pager(a).currentItem + 1 }.requireView()

    /**
     * tab() matches the fragment whose tab argument equals currentItem + 1 (pager item 1 is tab
     * 2), and this returns that fragment's candidate list.
     */
    private fun list(a: VolunteerFillActivity): RecyclerView = tab(a).findViewById(R.id.recycler_speciality)

    /** The view of row [pos] of [rv], laid out so it can be clicked; null while the list has no such row. */
    private fun rowOrNull(rv: RecyclerView, pos: Int): View? {
        // A fixed 1080x6000 layout binds enough rows for them to be clicked, even inside popups.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        // Yields null while the position is unbound, so rowTexts can feed waits without throwing.
        return rv.findViewHolderForAdapterPosition(pos)?.itemView
    }

    /**
     * Only for rows known to exist; the !! fails otherwise.
     */
    private fun row(rv: RecyclerView, pos: Int): View = rowOrNull(rv, pos)!!

    /** The texts of row [pos], none while it is not there: for a wait, which goes on until it is. */
    private fun rowTexts(rv: RecyclerView, pos: Int): List<String> = rowOrNull(rv, pos)?.let { texts(it) }.orEmpty()

    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /**
     * Flattens the stored scheme into one "university/speciality" string per filled speciality.
     * Missing lists count as empty, so an emptied table gives an empty list.
     */
    private fun volunteers(schemeId: String) =
            RetrofitService.apiService.selectSchemeDetail(schemeId).blockingFirst().data!!.schemeDetailUniversityVoList
                    .orEmpty().flatMap { u -> u.specialityList.orEmpty().map { u.universityName + "/" + it.specialityName } }

    @Test
    fun fillScreen() {
        saveScore("13946000001", 381, "2", 620)
        RetrofitService.apiService.updateUserInfo(mapOf("studentName" to "小明[1]")).blockingFirst()   // a "[" in the saved profile
        val a = openFromHome(R.id.ll_jiaowentuo)
        // The 较稳妥 card opens pager item 1, and its tab title carries the count 1.
        assertEquals(1, pager(a).currentItem)
        assertEquals("较稳妥 1", a.findViewById<TextView>(R.id.tv_jiaowentuo).text.toString())
        waitUntil { "齐鲁医科大学" in texts(list(a)) }

        // Switching to the 可保底 tab must show both of its colleges before any search.
        a.findViewById<View>(R.id.tv_kebaodi).performClick()
        waitUntil { texts(list(a)).containsAll(listOf("中州师范大学", "楚天工程学院")) }
        a.findViewById<EditText>(R.id.et_zhiyuantianbao_search).setText("中州")
        a.findViewById<View>(R.id.iv_search).performClick()
        // The search word keeps 中州师范大学 and drops 楚天工程学院.
        waitUntil { texts(list(a)).let { "中州师范大学" in it && "楚天工程学院" !in it } }
        // score range 580-600 on top of the search word, then batch 本科二批: both go, on screen too; counts and lists on the new batch
        a.findViewById<View>(R.id.ll_min_max_num_layout).performClick()
        popup().findViewById<EditText>(R.id.min_change_text).setText("580")
        popup().findViewById<EditText>(R.id.max_change_text).setText("600")
        popup().findViewById<View>(R.id.but_wancheng_bottom).performClick()
        // A 580–600 range together with the search word leaves nothing, so the tab's empty text
        // shows.
        waitUntil { "暂无可保底的院校" in texts(tab(a)) }
        a.findViewById<View>(R.id.ll_pici_bg_layout).performClick()
        waitUntil { popup().findViewById<View>(R.id.tv_fill_batch) != null }
        val batches = popup().findViewById<RecyclerView>(R.id.recycler_pop)
        row(batches, (0 until batches.adapter!!.itemCount).first { "本科二批" in texts(row(batches, it)) }).performClick()
        // The batch takes effect only on tv_confirm, not on the row click.
        popup().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("本科二批", a.findViewById<TextView>(R.id.tv_batch_bottom).text.toString())
        assertEquals(listOf("", "", ""), listOf(R.id.et_zhiyuantianbao_search, R.id.tv_fen_qujian_min_text, R.id.tv_fen_qujian_max_text)
                .map { a.findViewById<TextView>(it).text.toString() })
        // Once the filters are cleared, the 可保底 title counts 3 on the new batch.
        waitUntil { "黄河科技学院" in texts(list(a)) && a.findViewById<TextView>(R.id.tv_kebaodi).text == "可保底 3" }

        // city: 上海 on the left, 上海 on the right, confirm
        a.findViewById<View>(R.id.ll_province).performClick()
        waitUntil { popup().findViewById<View>(R.id.rvRight_city) != null }
        // The province on the left is picked by position 4, and the city on the right by its text.
        row(popup().findViewById(R.id.rvLeft_province), 4).performClick()
        val right = popup().findViewById<RecyclerView>(R.id.rvRight_city)
        row(right, (0 until right.adapter!!.itemCount).first { texts(row(right, it)).contains("上海") }).performClick()
        popup().findViewById<View>(R.id.tv_queding).performClick()
        assertEquals("上海", a.findViewById<TextView>(R.id.tv_province).text.toString())
        waitUntil { texts(list(a)).let { "海滨财经学院" in it && "黄河科技学院" !in it } }

        // 我的志愿表: creates a table named by date, then opens it
        a.findViewById<View>(R.id.ll_add_table).performClick()
        // Confirming the name popup creates the table; schemeId is companion state that turns
        // non-empty once it exists.
        popup().findViewById<Button>(R.id.but_wancheng_bottom).performClick()
        waitUntil { VolunteerFillActivity.schemeId != "" }
        // Read back from the backend, so the name and batch are checked as stored, not just as
        // shown.
        val s = RetrofitService.apiService.selectSchemeDetail(VolunteerFillActivity.schemeId!!).blockingFirst().data!!
        assertTrue(s.schemeName.startsWith("我的志愿表") && s.batchNum == "本科二批")
        // With a table now existing, the same button opens the table's detail screen instead of
        // the create popup.
        a.findViewById<View>(R.id.ll_add_table).performClick()
        next(a, SchemeDetailActivity::class.java)
    }

    @Test
    fun filterRules() {
        saveScore("13946000002", 381, "2", 620)
        val a = openFromHome(R.id.ll_kechongji)
        // score range: min above max is refused, the popup stays
        a.findViewById<View>(R.id.ll_min_max_num_layout).performClick()
        popup().findViewById<EditText>(R.id.min_change_text).setText("600")
        popup().findViewById<EditText>(R.id.max_change_text).setText("500")
        popup().findViewById<View>(R.id.but_wancheng_bottom).performClick()
        assertEquals("最小分数大于最大分数", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
        // at most two regions: a third is refused
        a.findViewById<View>(R.id.ll_province).performClick()
        waitUntil { popup().findViewById<View>(R.id.rvRight_city) != null }
        val right = popup().findViewById<RecyclerView>(R.id.rvRight_city)
        // Rows 1, 2 and 3 of the right list; the third selection is the one refused.
        for (i in 1..3) row(right, i).performClick()
        assertEquals("地区只能选择两个", ShadowToast.getTextOfLatestToast())
        // counted over every province and the hot cities: 山东's 济南 and the hot 北京 are refused too
        val toasts = ShadowToast.shownToastCount()
        // Left row 2 switches province, then right row 1 and hot city 0 are tapped; each must add
        // one toast.
        row(popup().findViewById(R.id.rvLeft_province), 2).performClick()
        row(right, 1).performClick()
        row(popup().findViewById(R.id.recycler_new_city_tab1), 0).performClick()
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
        popup().findViewById<View>(R.id.tv_queding).performClick()
        // With two regions kept, the label shows the first one followed by "...".
        assertEquals("郑州...", a.findViewById<TextView>(R.id.tv_province).text.toString())
    }

    /** All views under [v]. */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The popup's shown texts views, laid out. */
    private fun popupTexts(): List<TextView> {
        // Returns empty when no popup has been shown.
        val c = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView ?: return emptyList()
        c.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        c.layout(0, 0, 1080, 6000)
        // isShown drops texts inside hidden groups, so only what a user could see is matched.
        return views(c).filterIsInstance<TextView>().filter { it.isShown }
    }

    /** Clicks the list row of the popup that shows a text starting with [text]. */
    private fun clickRow(text: String) {
        var v: View = popupTexts().first { it.text.startsWith(text) }
        // Climbs from the text to the direct child of a RecyclerView, the row, and clicks that
        // row. The cast fails if the text is not inside a list.
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
    }

    @Test
    fun typeAndSpecialityFilters() {
        saveScore("13946000003", 381, "2", 620)
        val a = openFromHome(R.id.ll_kebaodi)
        waitUntil { texts(list(a)).containsAll(listOf("中州师范大学", "楚天工程学院")) }
        // college type 师范
        a.findViewById<View>(R.id.ll_type).performClick()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.tvQueding) != null }
        clickRow("师范")
        popup().findViewById<View>(R.id.tvQueding).performClick()
        // The chosen college type is shown in tv_year.
        assertEquals("师范", a.findViewById<TextView>(R.id.tv_year).text.toString())
        waitUntil { texts(list(a)).let { "中州师范大学" in it && "楚天工程学院" !in it } }
        // Two seconds of looper time pass before the type popup is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        a.findViewById<View>(R.id.ll_type).performClick()
        waitUntil { popup().findViewById<View>(R.id.tvClean)?.isShown == true }
        // tvClean clears the choice, and after confirming, the label returns to 院校类型.
        popup().findViewById<View>(R.id.tvClean).performClick()
        popup().findViewById<View>(R.id.tvQueding).performClick()
        assertEquals("院校类型", a.findViewById<TextView>(R.id.tv_year).text.toString())
        waitUntil { "楚天工程学院" in texts(list(a)) }
        // speciality 机械设计制造及其自动化 (工学), ticked, unticked and ticked again in the grouped list
        a.findViewById<View>(R.id.ll_speciality).performClick()
        waitUntil { popupTexts().any { it.text.startsWith("机械设计制造及其自动化") } }
        // Three clicks give tick, untick, tick, so the speciality ends up ticked.
        repeat(3) { clickRow("机械设计制造及其自动化") }
        popup().findViewById<View>(R.id.tv_queding).performClick()
        assertEquals("机械设计制造及其自动化", a.findViewById<TextView>(R.id.tv_speciality_select).text.toString())
        // The speciality filter keeps 楚天工程学院 and drops 中州师范大学.
        waitUntil { texts(list(a)).let { "楚天工程学院" in it && "中州师范大学" !in it } }
    }

    @Test
    fun candidateLists() {
        // per university (河南): the row's popup lists its specialities; adding without a table creates one first
        saveScore("13947000001", 381, "2", 620)
        val a = openFromHome(R.id.ll_jiaowentuo)
        waitUntil { "齐鲁医科大学" in texts(list(a)) }
        // On a university row, ll_add opens that university's speciality popup instead of adding.
        row(list(a), 0).findViewById<View>(R.id.ll_add).performClick()
        waitUntil { popup().findViewById<RecyclerView>(R.id.recycler_pop)?.adapter?.itemCount ?: 0 > 0 }
        // Kept in a variable because the name popup that follows replaces latestPopupWindow.
        val pop = popup()
        row(pop.findViewById(R.id.recycler_pop), 0).findViewById<View>(R.id.ll_add).performClick()
        // With no table yet, the name popup comes first; confirming it creates the table before
        // the speciality is added.
        popup().findViewById<Button>(R.id.but_wancheng_bottom).performClick()
        InFlight.settle()   // what the add starts lands (a tap while a reload is on its way is ignored)
        waitUntil { VolunteerFillActivity.schemeId != "" && volunteers(VolunteerFillActivity.schemeId!!).size == 1 }
        // After the add, three views follow: the row's filled count, the table title count and the
        // popup row's state.
        waitUntil { "已填1个专业" in texts(list(a)) && a.findViewById<TextView>(R.id.tv_new_table).text == "我的志愿表(1)"
                && "已加入志愿" in rowTexts(pop.findViewById(R.id.recycler_pop), 0) }
        // A second tap on the same popup row removes the speciality again.
        row(pop.findViewById(R.id.recycler_pop), 0).findViewById<View>(R.id.ll_add).performClick()
        waitUntil { volunteers(VolunteerFillActivity.schemeId!!).isEmpty() && "已填0个专业" in texts(list(a)) }
    }

    @Test
    fun specialityRows() {
        // per speciality (山东): add creates the table, a second tap removes; rows and count follow
        saveScore("13947000002", 383, "7,8,9", 620)
        val a = openFromHome(R.id.ll_kebaodi)
        waitUntil { list(a).adapter?.itemCount ?: 0 > 0 }
        // For this profile, the companion serviceType must be 1.
        assertEquals(1, VolunteerFillActivity.serviceType)
        // Here ll_add adds the speciality itself, so the next popup is the table name.
        row(list(a), 0).findViewById<View>(R.id.ll_add).performClick()
        popup().findViewById<Button>(R.id.but_wancheng_bottom).performClick()
        InFlight.settle()
        waitUntil { VolunteerFillActivity.schemeId != "" && volunteers(VolunteerFillActivity.schemeId!!).size == 1 }
        waitUntil { a.findViewById<TextView>(R.id.tv_new_table).text == "我的志愿表(1)" && "已加入志愿" in rowTexts(list(a), 0) }
        row(list(a), 0).findViewById<View>(R.id.ll_add).performClick()
        waitUntil { volunteers(VolunteerFillActivity.schemeId!!).isEmpty() }
        // After the removal, the title count falls back to 0.
        waitUntil { a.findViewById<TextView>(R.id.tv_new_table).text == "我的志愿表(0)" }
    }

    @Test
    fun universityDetail() {
        saveScore("13948000001", 381, "2", 620)
        val a = openFromHome(R.id.ll_jiaowentuo)
        waitUntil { "齐鲁医科大学" in texts(list(a)) }
        // A tap on the row body, not on ll_add, opens the university detail.
        row(list(a), 0).performClick()
        val d = next(a, FillUniversityDetailActivity::class.java)
        val plan = d.findViewById<RecyclerView>(R.id.recycler_plan)
        // Waits for both the plan list and the score-line list.
        waitUntil { plan.adapter?.itemCount ?: 0 > 0 && d.findViewById<RecyclerView>(R.id.recycler_score_line).adapter?.itemCount ?: 0 > 0 }
        assertTrue("齐鲁医科大学" in texts(d))
        row(plan, 0).findViewById<View>(R.id.ll_add).performClick()
        popup().findViewById<Button>(R.id.but_wancheng_bottom).performClick()
        InFlight.settle()
        waitUntil { VolunteerFillActivity.schemeId != "" && volunteers(VolunteerFillActivity.schemeId!!).size == 1 }
        // The detail screen shows the table count and the plan row's added state.
        waitUntil { "我的志愿表(1)" in texts(d) && "已加入志愿" in rowTexts(plan, 0) }
        row(plan, 0).findViewById<View>(R.id.ll_add).performClick()
        waitUntil { volunteers(VolunteerFillActivity.schemeId!!).isEmpty() }
        // ll_detail leads on to the college detail screen.
        d.findViewById<View>(R.id.ll_detail).performClick()
        next(d, CollegeDetailActivity::class.java)
    }

    @Test
    fun specialityDetail() {
        saveScore("13949000001", 383, "7,8,9", 620)
        val a = openFromHome(R.id.ll_kebaodi)
        waitUntil { list(a).adapter?.itemCount ?: 0 > 0 }
        // A tap on the row body opens the speciality detail.
        row(list(a), 0).performClick()
        val d = next(a, FillSpecialityDetailActivity::class.java)
        waitUntil { d.findViewById<RecyclerView>(R.id.recycler_speciality_history).adapter?.itemCount ?: 0 > 0 }
        // The detail shows the college, the speciality name and its code.
        assertTrue(texts(d).containsAll(listOf("齐鲁医科大学", "会计学", "120203K")))
        d.findViewById<View>(R.id.ll_add_sp).performClick()
        popup().findViewById<Button>(R.id.but_wancheng_bottom).performClick()
        InFlight.settle()
        // An add made on the detail screen also updates the title count on the filling screen
        // beneath it.
        waitUntil { d.findViewById<TextView>(R.id.tv_add_sp).text == "已加入志愿" && volunteers(VolunteerFillActivity.schemeId!!).size == 1
                && a.findViewById<TextView>(R.id.tv_new_table).text == "我的志愿表(1)" }
        d.findViewById<View>(R.id.ll_add_sp).performClick()
        waitUntil { volunteers(VolunteerFillActivity.schemeId!!).isEmpty() && a.findViewById<TextView>(R.id.tv_new_table).text == "我的志愿表(0)" }
        d.findViewById<View>(R.id.ll_university_detail).performClick()
        // peekNextStartedActivity leaves the intent in place, so next() can still take it.
        waitUntil { shadowOf(d).peekNextStartedActivity() != null }
        next(d, SpecialityDetailActivity::class.java)
    }
}
