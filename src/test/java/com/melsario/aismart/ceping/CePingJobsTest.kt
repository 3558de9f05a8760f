/*
 * Drives the aptitude-test screens through the real activities. Each test logs in with its own
 * phone so per-user server state does not carry between tests. Helpers build each activity from
 * the intent the previous screen started, click through pagers and RecyclerViews, and wait for
 * asynchronous answers with waitUntil. Entitlements are granted directly on BackendServer, and
 * some data is seeded through RetrofitService.apiService with blocking calls. Answers are read
 * back from the static sortList and list of QuestionsAActivity and QuestionsBActivity, so those
 * lists are shared between the screens and the assertions.
 */
package com.melsario.aismart.ceping

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.RadarChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.adapter.ComViewPagerAdapter
import com.melsario.aismart.bean.AnswerA
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.cepingcenter.CePingCenterActivity
import com.melsario.aismart.module.cepingcenter.CePingCenterActivity1
import com.melsario.aismart.module.cepingcenter.CePingCenterActivity2
import com.melsario.aismart.module.cepingcenter.CePingDetailAActivity
import com.melsario.aismart.module.cepingcenter.CePingDetailBActivity
import com.melsario.aismart.module.cepingcenter.CePingResultAActivity
import com.melsario.aismart.module.cepingcenter.CePingResultBActivity
import com.melsario.aismart.module.cepingcenter.QuestionsAActivity
import com.melsario.aismart.module.cepingcenter.QuestionsBActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.vip.VIPDetaIlsPageActivity
import com.yechaoa.yutilskt.SpUtil
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** The aptitude tests (测评): centres, tests A and B, results and reports, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CePingJobsTest : AppTest() {

    /**
     * With no intent given, a plain one naming cls is built, so screens that read extras find
     * none.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** Clicks [id] in [from] and returns the intent of the screen it starts, once it is started. */
    private fun clickStarts(from: Activity, id: Int, view: View = from.findViewById(id)): Intent {
        // nextStartedActivity pops one intent per call, so this empty loop drains older intents
        // and the one returned later is the intent this click produced.
        while (shadowOf(from).nextStartedActivity != null) { }
        view.performClick()
        // The click may start a screen only after a request answers, so the looper runs until an
        // intent is queued; peek leaves it there for the final pop.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun RecyclerView.clickRow(i: Int) {
        // Scrolling first makes the RecyclerView bind row i even when it is off screen; the holder
        // exists only after layout runs on the looper.
        scrollToPosition(i)
        waitUntil { findViewHolderForAdapterPosition(i) != null }
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /**
     * Reads the current page's fragment view through ComViewPagerAdapter, so it works only while
     * that fragment still has a view.
     */
    private fun ViewPager.page(): View = (adapter as ComViewPagerAdapter).getItem(currentItem).requireView()

    /**
     * Compared with the createTime extras and date labels, so it has to be computed on the same
     * day the report is made.
     */
    private val today: String get() = SimpleDateFormat("yyyy.MM.dd").format(Date())

    /** Counts from getCePingCount; no entitlement opens the card page (1, 2); once entitled, back on the same centres the tests and result lists open. */
    @Test
    fun centres() {
        val phone = "13900031001"
        TestApp.loginAs(phone)
        val main = open(MainActivity::class.java)
        // Two seconds of looper time let the home fragment load before its views are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = main.supportFragmentManager.fragments.first { it.javaClass.simpleName == "HomeFragment" }.requireView()
        // clickStarts returns the intent the home tile started, and the controller is kept so it
        // can be paused and resumed later.
        val s1 = Robolectric.buildActivity(CePingCenterActivity1::class.java, clickStarts(main, 0, home.findViewById(R.id.ll_zhongxuesheng))).setup()
        val c1 = s1.get()
        // Counts read used/allowed: (0/0) with no entitlement, (0/3) after a grant, and (3/3)
        // after three saves in gates. The value comes from a request, hence the wait.
        waitUntil { text(c1, R.id.tv_ceping_count) == "(0/0)" }
        val card1 = clickStarts(c1, R.id.ll_go)
        assertEquals(VIPDetaIlsPageActivity::class.java.name, card1.component!!.className)
        // The card page receives id c1 from centre 1, and c2 from centre 2 as checked just below.
        assertEquals("c1", card1.getStringExtra("id"))
        val s2 = Robolectric.buildActivity(CePingCenterActivity2::class.java, clickStarts(main, 0, home.findViewById(R.id.ll_xingaokao))).setup()
        val c2 = s2.get()
        waitUntil { text(c2, R.id.tv_ceping_count2) == "(0/0)" }
        assertEquals("c2", clickStarts(c2, R.id.ll_go2).getStringExtra("id"))
        // Selecting the bottom navigation item brings in MyFragment, whose centre tile opens the
        // combined centre.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_my
        val my = main.supportFragmentManager.fragments.first { it.javaClass.simpleName == "MyFragment" }.requireView()
        val s = Robolectric.buildActivity(CePingCenterActivity::class.java, clickStarts(main, 0, my.findViewById(R.id.rl_ceping_center))).setup()
        val centre = s.get()
        waitUntil { text(centre, R.id.tv_ceping_count) == "(0/0)" && text(centre, R.id.tv_ceping_count2) == "(0/0)" }

        // a card redeemed elsewhere; back on each centre the counts refresh and 去测评 opens the test
        TestApp.server.grantVip(phone, 1)
        TestApp.server.grantVip(phone, 2)
        // Pause then resume makes each centre refresh its counts, because the grant was made on
        // the server outside the app.
        for (c in listOf(s1, s2, s)) c.pause().resume()
        waitUntil { text(centre, R.id.tv_ceping_count) == "(0/3)" && text(centre, R.id.tv_ceping_count2) == "(0/3)" }
        // Now that the phone is entitled, the same buttons start the question screens instead of
        // the card page.
        assertEquals(QuestionsAActivity::class.java.name, clickStarts(centre, R.id.ll_go).component!!.className)
        assertEquals(QuestionsBActivity::class.java.name, clickStarts(centre, R.id.ll_go2).component!!.className)
        assertEquals(CePingResultAActivity::class.java.name, clickStarts(centre, R.id.tv_result).component!!.className)
        assertEquals(CePingResultBActivity::class.java.name, clickStarts(centre, R.id.tv_result2).component!!.className)
        // Centres 1 and 2 also refresh on resume, and their counts are awaited before clicking.
        waitUntil { text(c1, R.id.tv_ceping_count) == "(0/3)" && text(c2, R.id.tv_ceping_count2) == "(0/3)" }
        assertEquals(QuestionsAActivity::class.java.name, clickStarts(c1, R.id.ll_go).component!!.className)
        assertEquals(QuestionsBActivity::class.java.name, clickStarts(c2, R.id.ll_go2).component!!.className)
    }

    /** Test A page by page, a changed choice is the one submitted, submit opens report A; leaving asks first. */
    @Test
    fun testA() {
        val phone = "13900031002"
        TestApp.loginAs(phone)
        TestApp.server.grantVip(phone, 1)
        val act = open(QuestionsAActivity::class.java)
        val pager = act.findViewById<ViewPager>(R.id.view_pager)
        // A count of 24 means the question list has arrived from the server.
        waitUntil { pager.adapter?.count == 24 }
        assertEquals("1/24", text(act, R.id.tv_page_num))
        // Tapping an option row answers the current page and moves the pager on, as the 2/24 check
        // after it shows.
        fun choose(option: Int) = pager.page().findViewById<RecyclerView>(R.id.recycler_a).clickRow(option)

        choose(0)
        assertEquals("2/24", text(act, R.id.tv_page_num))
        // Progress tracks the page number shown, so it is 2 after one answer.
        assertEquals(2, act.findViewById<ProgressBar>(R.id.progress_horizontal).progress)
        act.findViewById<View>(R.id.iv_back).performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(pop.isShowing)
        // but_ok dismisses the popup and keeps the screen open.
        pop.contentView.findViewById<View>(R.id.but_ok).performClick()
        assertFalse(pop.isShowing || act.isFinishing)
        choose(1)
        assertEquals("3/24", text(act, R.id.tv_page_num))
        pager.page().findViewById<View>(R.id.tv_pre_page).performClick()
        assertEquals("2/24", text(act, R.id.tv_page_num))
        // Answering page 2 again with option 4 replaces the earlier option 1, so page 2's stored
        // answer becomes 5.
        choose(4)
        assertEquals("3/24", text(act, R.id.tv_page_num))
        pager.page().findViewById<View>(R.id.tv_pre_page).performClick()
        // Going back and then forward without choosing keeps the stored answer and returns to page
        // 3.
        pager.page().findViewById<View>(R.id.tv_next_page).performClick()
        assertEquals("3/24", text(act, R.id.tv_page_num))
        // Pages 3 to 24 take option i mod 5, so page 3 takes option 3 and page 5 takes option 0.
        for (i in 3..24) {
            waitUntil { text(act, R.id.tv_page_num) == "$i/24" }
            choose(i % 5)
        }
        val answers = QuestionsAActivity.sortList.toList()
        assertEquals(24, answers.size)
        // Each answer is the option index plus one: page 1's option 0 gives 1, page 2's final
        // option 4 gives 5, and page 3's option 3 gives 4.
        assertEquals(listOf("1", "5", "4"), answers.take(3).map { it.answer })
        // sortList holds exactly one answer per question in question order, with no second entry
        // for the changed page 2.
        assertEquals(QuestionsAActivity.list.map { it.id }, answers.map { it.questionId })

        val next = pager.page().findViewById<TextView>(R.id.tv_next_page)
        // On the last page the next button carries the finish label, and clicking it submits.
        assertEquals("完成", next.text.toString())
        val report = clickStarts(act, 0, next)
        assertEquals(CePingDetailAActivity::class.java.name, report.component!!.className)
        assertTrue(report.getStringExtra("answerId")!!.isNotEmpty())
        assertEquals(today, report.getStringExtra("createTime"))
        // Submitting starts report A with a non-empty answerId and today's date, then finishes the
        // question screen.
        assertTrue(act.isFinishing)

        val again = open(QuestionsAActivity::class.java)
        val pager2 = again.findViewById<ViewPager>(R.id.view_pager)
        waitUntil { pager2.adapter?.count == 24 }
        // A fresh run answers one question and then leaves through but_cancle in the popup, which
        // finishes the screen and empties sortList.
        pager2.page().findViewById<RecyclerView>(R.id.recycler_a).clickRow(2)
        again.findViewById<View>(R.id.iv_back).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.but_cancle).performClick()
        assertTrue(again.isFinishing)
        assertTrue(QuestionsAActivity.sortList.isEmpty())
    }

    /** Test B, single choices and the ordering (tap order shown, clean answer, kept on coming back), submit opens report B with getcePingCal's scores. */
    @Test
    fun testB() {
        val phone = "13900031003"
        TestApp.loginAs(phone)
        TestApp.server.grantVip(phone, 2)
        val act = open(QuestionsBActivity::class.java)
        val pager = act.findViewById<ViewPager>(R.id.view_pager)
        // Test B has five pages: four single choices and a final ordering page.
        waitUntil { pager.adapter?.count == 5 }
        // Each single choice moves the pager on by one, so the counter reads i+1 before answer i.
        for ((i, option) in listOf(1, 0, 0, 2).withIndex()) {
            assertEquals("${i + 1}/5", text(act, R.id.tv_page_num))
            pager.page().findViewById<RecyclerView>(R.id.recycler_a).clickRow(option)
        }
        assertEquals("5/5", text(act, R.id.tv_page_num))
        val page = pager.page()
        val options = page.findViewById<RecyclerView>(R.id.recycler_a)
        val order = page.findViewById<TextView>(R.id.tv_sort_text)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_paixu).visibility)
        // Options are lettered from A at row 0, so row 5 is F. Tapping it a second time removes it
        // and leaves the answer empty.
        options.clickRow(5)
        assertEquals("F", QuestionsBActivity.sortList[4].answer)
        options.clickRow(5)
        assertEquals("", QuestionsBActivity.sortList[4].answer)
        // Taps build the order in tap sequence, so rows 5, 3 and 0 give FDA. Tapping row 3 again
        // drops D and leaves FA, and the stored answer joins the letters with commas.
        for (i in listOf(5, 3, 0)) options.clickRow(i)
        assertEquals("FDA", order.text.toString())
        options.clickRow(3)
        assertEquals("FA", order.text.toString())
        assertEquals("F,A", QuestionsBActivity.sortList[4].answer)
        // Rows 3, 1, 2 and 4 append D, B, C and E after FA, so all six letters are placed.
        for (i in listOf(3, 1, 2, 4)) options.clickRow(i)
        assertEquals("FADBCE", order.text.toString())
        // back three pages (the ordering page's view goes) and forward: the order comes back, still one answer
        repeat(3) { pager.page().findViewById<View>(R.id.tv_pre_page).performClick() }
        repeat(3) { pager.page().findViewById<View>(R.id.tv_next_page).performClick() }
        val again = pager.page()
        assertEquals("FADBCE", again.findViewById<TextView>(R.id.tv_sort_text).text.toString())
        // Tapping row 4 twice removes E and adds it back, so the order is unchanged and one
        // ordering answer still follows the four single choices.
        repeat(2) { again.findViewById<RecyclerView>(R.id.recycler_a).clickRow(4) }
        assertEquals(listOf("F,A,D,B,C,E"), QuestionsBActivity.sortList.drop(4).map { it.answer })

        val report = clickStarts(act, 0, again.findViewById(R.id.tv_next_page))
        assertEquals(CePingDetailBActivity::class.java.name, report.component!!.className)
        assertEquals(today, report.getStringExtra("createTime"))
        val detail = open(CePingDetailBActivity::class.java, report)
        val cal = detail.findViewById<RecyclerView>(R.id.recycler_cal)
        // All six subject rows must be bound before they are read, since the scores come from a
        // request.
        waitUntil { cal.adapter!!.itemCount == 6 && cal.findViewHolderForAdapterPosition(5) != null }
        // single choices: 化学, 历史, 物理, 地理 3 each; ordering F,A,D,B,C,E: 6..1
        val rows = texts(cal).chunked(3).map { it.drop(1).joinToString("") }
        // 物理 has 8 = 3 for its single choice plus 5 for second place in the ordering, and 历史 has 7
        // = 3 plus 4 for third place, so these two rows lead.
        assertEquals(listOf("物理8分", "历史7分"), rows.take(2))
        // 政治 and 化学 tie at 6, so the remaining rows are compared as a set rather than a sequence.
        assertEquals(setOf("政治6分", "化学6分", "地理4分", "生物2分"), rows.drop(2).toSet())
        assertEquals(today, text(detail, R.id.ceping_gaokao_time_text))
    }

    /** The result lists open their reports; report A shows its header, radar, sorted bars (a tap describes that type), careers and MBTI. */
    @Test
    fun reports() {
        val phone = "13900031004"
        TestApp.loginAs(phone)
        TestApp.server.grantVip(phone, 1)
        TestApp.server.grantVip(phone, 2)
        val api = RetrofitService.apiService
        // Sets the customer profile directly through the API, so report A's header has a province
        // and other details to show.
        api.updateCustomer(mapOf("schoolProvinceId" to 381, "subjectType" to "2", "estimateScore" to 560, "className" to "2025")).blockingFirst()
        val qs = api.questionList().blockingFirst().data
        // Saves a full test A through the API, answering i mod 5 plus one for question i, and
        // keeps the answer id that result list A must open.
        val id = api.zxsEvaluationSave(qs.mapIndexed { i, q ->
            AnswerA("${i % 5 + 1}", "${q.questionAnswer?.id}", "${q.questionAnswer?.id}", q.id)
        }.toMutableList()).blockingFirst().data
        // The report is fetched directly and its fields serve as the expected values for the
        // screen.
        val data = api.getcereport(id).blockingFirst().data

        val centre = open(CePingCenterActivity::class.java)
        val listA = open(CePingResultAActivity::class.java, clickStarts(centre, R.id.tv_result))
        val rowsA = listA.findViewById<RecyclerView>(R.id.recycler_result)
        // Exactly one row appears, since this phone has saved test A once.
        waitUntil { rowsA.adapter!!.itemCount == 1 && rowsA.findViewHolderForAdapterPosition(0) != null }
        assertEquals(data.baseInfo.resultName, texts(rowsA)[0])
        val open = clickStarts(listA, 0, rowsA.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(id, open.getStringExtra("answerId"))
        assertEquals(today, open.getStringExtra("createTime"))

        val a = open(CePingDetailAActivity::class.java, open)
        val bars = a.findViewById<BarChart>(R.id.chart)
        // Both the bar chart data and the header date are filled by requests, so both are awaited.
        waitUntil { bars.data != null && text(a, R.id.ceping_gaokao_time_text) == today }
        assertEquals("河南", text(a, R.id.ceping_gaokao_shengfen_text))
        val b = data.baseInfo
        val scores = listOf("实用型" to b.practicalScore, "常规型" to b.conventionalScore, "企业型" to b.enterpriseScore,
            "社会型" to b.socialScore, "艺术型" to b.artisticScore, "研究型" to b.researchScore)
        val radar = a.findViewById<RadarChart>(R.id.chart_radar).data.getDataSetByIndex(0)
        // The radar keeps the six types in a fixed order, while the bar chart sorts them by score
        // with the highest first.
        assertEquals(scores.map { it.second.toFloat() }, (0 until 6).map { radar.getEntryForIndex(it).y })
        val sorted = scores.sortedByDescending { it.second }
        val set = bars.data.getDataSetByIndex(0)
        assertEquals(sorted.map { it.second.toFloat() }, (0 until 6).map { set.getEntryForIndex(it).y })
        // Bar labels come from the x-axis formatter by index, so they must follow the same sort as
        // the values.
        assertEquals(sorted.map { it.first }, (0 until 6).map { bars.xAxis.valueFormatter.getFormattedValue(it.toFloat()) })
        assertEquals("推荐一：${sorted[0].first}", text(a, R.id.tv_reportDescribe_name))
        // Highlighting bar 2 switches the description to the third recommendation, and that type's
        // occupation text must then appear in the description list.
        bars.highlightValue(2f, 0, true)
        assertEquals("推荐三：${sorted[2].first}", text(a, R.id.tv_reportDescribe_name))
        val describe = data.reportDescribe.last { it.name == sorted[2].first }
        waitUntil { texts(a.findViewById<View>(R.id.recycleview_reportDescribe)).contains(describe.occupation) }

        val careers = a.findViewById<BarChart>(R.id.chart2)
        val cset = careers.data.getDataSetByIndex(0)
        val byName = data.userCareer.associate { it.name to it.score.toFloat() }
        for (i in 0 until cset.entryCount) {
            // Career labels may contain line breaks, which are removed before the expected score
            // is looked up by name, so each bar only has to match its own career's score.
            assertEquals(byName[careers.xAxis.valueFormatter.getFormattedValue(i.toFloat()).replace("\n", "")], cset.getEntryForIndex(i).y)
        }
        assertEquals(data.userCareer.size, cset.entryCount)
        assertEquals(data.mbtidesc.type + data.mbtidesc.name, text(a, R.id.tv_mbtidesc_type))
        assertEquals("${b.pptPhysicalQuality}分", text(a, R.id.tv_B))
        val mbti = a.findViewById<BarChart>(R.id.chart_horizontal).data.getDataSetByIndex(0)
        // Each MBTI pair is one stacked bar with the first letter's score negated, e.g. E 30 and I
        // 70 give -30 and 70, so the bar spreads on both sides of zero.
        assertEquals(listOf(b.mbtiE to b.mbtiI, b.mbtiS to b.mbtiN, b.mbtiT to b.mbtiF, b.mbtiJ to b.mbtiP).map { listOf(-it.first.toFloat(), it.second.toFloat()) },
            (0 until mbti.entryCount).map { mbti.getEntryForIndex(it).yVals.toList() })

        // One ordering answer submitted through the API creates a test B result, and its answerId
        // is what the first row of list B must open.
        val cal = api.submitSubjectAnswerList(mutableListOf(com.melsario.aismart.bean.Answer("A", 200, 200, "A,B,C", 1))).blockingFirst().data
        val listB2 = open(CePingResultBActivity::class.java, clickStarts(centre, R.id.tv_result2))
        val rowsB2 = listB2.findViewById<RecyclerView>(R.id.recycler_result)
        waitUntil { rowsB2.findViewHolderForAdapterPosition(0) != null }
        val openB = clickStarts(listB2, 0, rowsB2.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(cal.answerId, openB.getStringExtra("answerId"))
        val detailB = open(CePingDetailBActivity::class.java, openB)
        val calRows = detailB.findViewById<RecyclerView>(R.id.recycler_cal)
        waitUntil { calRows.findViewHolderForAdapterPosition(0) != null }
        // With only that answer, report B has a single row reading 01, 物理, 3分.
        assertEquals(listOf("01", "物理", "3分"), texts(calRows))
    }

    /** The gates the tests rest on: an allowance used up ("1") opens the card page again; logged out opens the login. */
    @Test
    fun gates() {
        val phone = "13900031005"
        TestApp.loginAs(phone)
        TestApp.server.grantVip(phone, 1)
        TestApp.server.grantVip(phone, 2)
        val api = RetrofitService.apiService
        val qs = api.questionList().blockingFirst().data
        // Three saved test A runs use up all three allowed, so the count reads (3/3).
        repeat(3) {
            api.zxsEvaluationSave(qs.map { q -> AnswerA("1", "${q.questionAnswer?.id}", "${q.questionAnswer?.id}", q.id) }.toMutableList()).blockingFirst()
        }
        val centre = open(CePingCenterActivity::class.java)
        waitUntil { text(centre, R.id.tv_ceping_count) == "(3/3)" }
        // With the allowance used up, the button leads back to the card page with id c1.
        assertEquals("c1", clickStarts(centre, R.id.ll_go).getStringExtra("id"))
        // With isLogin cleared, the same centre's other button opens the login screen, so the flag
        // is read when the button is clicked.
        SpUtil.setBoolean("isLogin", false)
        assertEquals(OneKeyLoginActivity::class.java.name, clickStarts(centre, R.id.ll_go2).component!!.className)
    }
}
