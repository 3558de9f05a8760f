/*
 * Drives the GPT chat tab of MainActivity under Robolectric as a logged-in user, with each test
 * using its own phone number. openGptTab logs in, brings MainActivity up in two steps, selects the
 * tab and waits until the GPTFragment holds a session id and its first entry. The ask, rows,
 * clickInRow and vis helpers then act on that fragment's views. Checks read the fragment's own
 * state (mDataList, taskStateIsRunning, pageSessionId, thumbUp) alongside the rendered rows.
 * waitUntil and InFlight.settle let pending answers land before a check, and the last tests also
 * work on GPTLiShiActivity and on the API directly.
 */
package com.melsario.aismart.gpt

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melsario.aismart.AppTest
import com.melsario.aismart.InFlight
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.gpt.GPTFragment
import com.melsario.aismart.module.gpt.GPTLiShiActivity
import com.melsario.aismart.module.gpt.NuiManager
import com.melsario.aismart.module.vip.VIPDetaIlsPageActivity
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
import org.robolectric.shadows.ShadowToast

/** The GPT tab (tab 2), logged in, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GptJobsTest : AppTest() {

    /**
     * Logs in, then builds MainActivity only as far as create(), so the bottom navigation title
     * can be checked before the rest of the lifecycle runs. It then selects the search item and
     * returns the GPTFragment that this shows.
     */
    private fun openGptTab(phone: String): GPTFragment {
        TestApp.loginAs(phone)
        val c = Robolectric.buildActivity(MainActivity::class.java).create()
        val main = c.get()
        // the title answers before the tabs' fragments are made, as on the start path
        waitUntil { main.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(R.id.navigation_search).title == "问GPT" }
        // The lifecycle continues only after the title check, so the check runs before the tabs'
        // fragments exist.
        c.start().postCreate(null).resume().visible()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_search
        // single() throws if the fragment manager holds no GPTFragment or more than one, so the
        // tab must have been created exactly once.
        val gpt = main.supportFragmentManager.fragments.filterIsInstance<GPTFragment>().single()
        // The first mDataList entry and pageSessionId both come from loading the session, and
        // every later ask needs them, so a test never starts before both are set.
        waitUntil { gpt.mDataList.isNotEmpty() && gpt.pageSessionId.isNotEmpty() }
        return gpt
    }

    /**
     * Fills the input and taps send without waiting. Callers wait on mDataList size and
     * taskStateIsRunning themselves.
     */
    private fun GPTFragment.ask(question: String) {
        requireView().findViewById<EditText>(R.id.gpt_text_conent).setText(question)
        requireView().findViewById<View>(R.id.gpt_fasong_button).performClick()
    }

    /**
     * Gives the texts of the rows the chat RecyclerView has bound, so rows that are not laid out
     * do not appear.
     */
    private fun GPTFragment.rows(): List<String> = texts(requireView().findViewById<RecyclerView>(R.id.recycler_huihua_list))

    /** The latest session with its greeting; an empty question sends nothing; a question streams its answer. */
    @Test
    fun askAndStream() {
        val gpt = openGptTab("13900030001")
        // The greeting row is bound only after the session loads, so the test waits for it before
        // asserting its exact text.
        waitUntil { gpt.rows().any { it.contains("很高兴与您交流") } }
        assertTrue(gpt.rows().contains("我是高考报考GPT，很高兴与您交流："))
        assertEquals("高考报考GPT", gpt.requireView().findViewById<TextView>(R.id.top_nav_title).text.toString())
        // The same title is also written into a view owned by the host activity, not only into the
        // fragment.
        assertEquals("高考报考GPT", gpt.requireActivity().findViewById<TextView>(R.id.home_gpt_title_text).text.toString())

        // An empty question gives a toast and adds nothing: the list keeps its single greeting
        // entry.
        gpt.ask("")
        assertEquals("请输入相关问题", ShadowToast.getTextOfLatestToast())
        assertEquals(1, gpt.mDataList.size)

        gpt.ask("华夏大学怎么样")
        // One question adds two entries, the question at 1 and the answer at 2, giving size 3.
        // taskStateIsRunning turning false marks the end of the stream.
        waitUntil { gpt.mDataList.size == 3 && !gpt.taskStateIsRunning }
        val answer = gpt.mDataList[2]
        // The answer entry holds state 2 while it streams (see answerControls) and 3 once it has
        // ended.
        assertEquals(3, answer.answerState)
        assertTrue(answer.id.isNotEmpty() && answer.content.startsWith("**华夏大学**"))
        // The row with this suffix is bound only after the finished answer is rendered, so the
        // rows are read after it appears.
        waitUntil { gpt.rows().any { it.endsWith("【AI生成】") } }
        val rows = gpt.rows()
        // The stored content begins with bold markers while the shown row begins with the plain
        // name, so the row shows the markdown rendered as text.
        assertTrue(rows.toString(), rows.contains("华夏大学怎么样") && rows.any { it.startsWith("华夏大学：位于") })
        assertTrue(rows.contains("重新生成"))
        // Sending also clears the input field.
        assertEquals("", gpt.requireView().findViewById<EditText>(R.id.gpt_text_conent).text.toString())
    }

    /**
     * A holder is null until the list has laid out that position, so the helper waits for it
     * before tapping the child view.
     */
    private fun GPTFragment.clickInRow(pos: Int, id: Int) {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_huihua_list)
        waitUntil { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(id).performClick()
    }

    private fun GPTFragment.vis(id: Int) = requireView().findViewById<View>(id).visibility

    /** The trial's 5 questions spent, the banner says so, nothing is sent, its tap opens the GPT card (type 4). */
    @Test
    fun trialUsedUp() {
        // Five questions: each adds two entries, so after question i the size is 3 + 2*i, going
        // from 3 at i=0 to 11 at i=4.
        val gpt = openGptTab("13900030002")
        for (i in 0 until 5) {
            gpt.ask("问题$i")
            waitUntil { gpt.mDataList.size == 3 + 2 * i && !gpt.taskStateIsRunning }
        }
        // The banner stays hidden while trial questions remain.
        assertEquals(View.GONE, gpt.vis(R.id.gpt_bottom_cishu_tishi_bg))
        // The sixth question adds nothing: the list stays at 11, the banner replaces the input
        // bar, and nothing runs.
        gpt.ask("第六个问题")
        waitUntil { gpt.vis(R.id.gpt_bottom_cishu_tishi_bg) == View.VISIBLE }
        assertEquals("试用次数已用完，点击开通VIP", gpt.requireView().findViewById<TextView>(R.id.gpt_details_jiage_text).text.toString())
        assertEquals(View.GONE, gpt.vis(R.id.gpt_bottom_shuru_bg))
        assertEquals(11, gpt.mDataList.size)
        assertFalse(gpt.taskStateIsRunning)

        val main = shadowOf(gpt.requireActivity())
        // Drains every activity started so far, so the next started activity can only come from
        // the banner tap.
        while (main.nextStartedActivity != null) { }
        gpt.requireView().findViewById<View>(R.id.gpt_bottom_cishu_tishi_bg).performClick()
        // The tap's start may be posted, so the test waits until an intent is queued before taking
        // it.
        waitUntil { main.peekNextStartedActivity() != null }
        val vip = main.nextStartedActivity
        assertEquals(VIPDetaIlsPageActivity::class.java.name, vip.component!!.className)
        assertEquals("c4", vip.getStringExtra("id"))
    }

    /** Stop (what arrived is kept), regenerate, like/dislike saved, dislike opens the feedback form; refused while running. */
    @Test
    fun answerControls() {
        val gpt = openGptTab("13900030003")
        // A question naming three colleges gives an answer long enough to be caught part-way
        // through its stream.
        gpt.ask("华夏大学、江汉理工大学、中州师范大学哪个好")
        // one main-looper task at a time, so the answer is caught while it streams
        val looper = shadowOf(Looper.getMainLooper())
        // An 8 s wall-clock limit. Tasks run one at a time until the answer is in state 2 with
        // some content, meaning mid-stream. A 2 ms sleep while the looper is idle gives background
        // threads time to post.
        val end = System.currentTimeMillis() + 8000
        while (!(gpt.mDataList.size == 3 && gpt.mDataList[2].answerState == 2 && gpt.mDataList[2].content.isNotEmpty())) {
            assertTrue(System.currentTimeMillis() < end)
            if (looper.isIdle) Thread.sleep(2) else looper.runOneTask()
        }
        val list = gpt.requireView().findViewById<RecyclerView>(R.id.recycler_huihua_list)
        // Measuring and laying out at the current size binds position 2 now, without running more
        // looper tasks that would carry the stream on.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        row.findViewById<View>(R.id.cell_dianzan_imageView).performClick()
        // A like during the stream is refused with a toast.
        assertEquals("会话进行中", ShadowToast.getTextOfLatestToast())
        // While the stream runs, the regenerate cell stops it: state becomes 3 and running becomes
        // false at once.
        row.findViewById<View>(R.id.cell_chongxin_bg).performClick()
        val partial = gpt.mDataList[2].content
        assertEquals(3, gpt.mDataList[2].answerState)
        assertFalse(gpt.taskStateIsRunning)
        InFlight.settle()   // the stopped stream ends, and what it still had lands
        // The content is unchanged after settling, so chunks that arrive after the stop are not
        // appended.
        assertEquals(partial, gpt.mDataList[2].content)
        // Reloading the session from the server still gives the partial text, so the stopped
        // answer is what was kept.
        gpt.getLatestSession()
        waitUntil { gpt.mDataList.size == 3 }
        assertEquals(partial, gpt.mDataList[2].content)

        // Once idle, the same cell regenerates the answer: running turns true, then false.
        gpt.clickInRow(2, R.id.cell_chongxin_bg)
        waitUntil { gpt.taskStateIsRunning }
        waitUntil { !gpt.taskStateIsRunning }
        val full = gpt.mDataList[2].content
        // The regenerated answer is complete: longer than the partial one, and it reaches the
        // third college's heading.
        assertTrue(full.startsWith("**华夏大学**") && full.length > partial.length && full.contains("**中州师范大学**"))

        // A like sets thumbUp to 1 and does not open the feedback panel.
        gpt.clickInRow(2, R.id.cell_dianzan_imageView)
        assertEquals(1, gpt.mDataList[2].thumbUp)
        assertEquals(View.GONE, gpt.vis(R.id.gpt_caitishi_bg_view))
        InFlight.settle()   // the like is saved before it is changed
        // A dislike sets thumbUp to 2 and opens the panel, and DianZanCaiID holds the id of the
        // answer the feedback is for.
        gpt.clickInRow(2, R.id.cell_cai_imageView)
        assertEquals(2, gpt.mDataList[2].thumbUp)
        waitUntil { gpt.vis(R.id.gpt_caitishi_bg_view) == View.VISIBLE }
        assertEquals(gpt.mDataList[2].id, gpt.DianZanCaiID)
        val reasons = gpt.requireView().findViewById<RecyclerView>(R.id.gpt_wenti_recycler_compare)
        waitUntil { reasons.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("回答不准确", "答非所问", "内容过时", "其他"), texts(reasons))
        // Tapping a reason marks the matching entry in mCaiWenTiDataList as selected, then the
        // feedback button submits it.
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cell_bg_view).performClick()
        assertTrue(gpt.mCaiWenTiDataList[1].cellSelection)
        gpt.requireView().findViewById<View>(R.id.gpt_cai_fankui_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "反馈完成" }

        InFlight.settle()   // the like and the feedback are saved
        // Reloading from the server shows that both the dislike and the full regenerated answer
        // were stored.
        gpt.getLatestSession()
        waitUntil { gpt.mDataList.size == 3 }
        assertEquals(2, gpt.mDataList[2].thumbUp)
        assertEquals(full, gpt.mDataList[2].content)
    }

    /** A new conversation, the history list, opening a past session, deleting one (confirmed). */
    @Test
    fun sessions() {
        val gpt = openGptTab("13900030004")
        val main = gpt.requireActivity()
        // With only the greeting present, the new-conversation button just shows a toast.
        gpt.requireView().findViewById<View>(R.id.gpt_add_new_but).performClick()
        assertEquals("没有会话内容", ShadowToast.getTextOfLatestToast())
        gpt.ask("江汉理工大学")
        waitUntil { gpt.mDataList.size == 3 && !gpt.taskStateIsRunning }
        val first = gpt.pageSessionId
        // After a question, the same button opens a new session: the id changes and the list drops
        // back to the greeting alone.
        gpt.requireView().findViewById<View>(R.id.gpt_add_new_but).performClick()
        waitUntil { gpt.pageSessionId.isNotEmpty() && gpt.pageSessionId != first }
        assertEquals(1, gpt.mDataList.size)
        gpt.ask("中州师范大学")
        waitUntil { gpt.mDataList.size == 3 && !gpt.taskStateIsRunning }
        val second = gpt.pageSessionId

        while (shadowOf(main).nextStartedActivity != null) { }
        // This button opens the history with startActivityForResult, so the intent is taken with
        // its request.
        gpt.requireView().findViewById<View>(R.id.iv_close_sett).performClick()
        val open = shadowOf(main).nextStartedActivityForResult
        assertEquals(GPTLiShiActivity::class.java.name, open.intent.component!!.className)
        // The history is built from the captured intent so that its result can be handed back to
        // MainActivity.
        val history = Robolectric.buildActivity(GPTLiShiActivity::class.java, open.intent).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recycler_compare)
        waitUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        // After the filter only the session titles remain, newest session first.
        assertEquals(listOf("中州师范大学", "江汉理工大学"), texts(list).filter { !it.startsWith("20") && it != "删除" })
        // Row 1 is the older, first session. Tapping it finishes the history with result code 1.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cell_bg_view).performClick()
        assertTrue(history.isFinishing)
        assertEquals(1, shadowOf(history).resultCode)
        // The result is handed to MainActivity by hand with receiveResult, after which the tab
        // loads that session.
        shadowOf(main).receiveResult(open.intent, 1, shadowOf(history).resultIntent)
        waitUntil { gpt.pageSessionId == first && gpt.mDataList.size == 3 }
        assertEquals("江汉理工大学", gpt.mDataList[1].content)

        // A second history, built from an empty intent and not for a result.
        val history2 = Robolectric.buildActivity(GPTLiShiActivity::class.java, Intent()).setup().get()
        val list2 = history2.findViewById<RecyclerView>(R.id.recycler_compare)
        waitUntil { list2.findViewHolderForAdapterPosition(1) != null }
        // This deletes row 1, the first session, which the tab is showing at this point. The
        // confirm popup must be accepted.
        list2.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btnDelete).performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(texts(pop.contentView).contains("确定删除？"))
        pop.contentView.findViewById<View>(R.id.but_ok).performClick()
        waitUntil { list2.adapter!!.itemCount == 1 }
        // Deleting the open session makes the tab move to the remaining session, with a toast.
        waitUntil { gpt.pageSessionId == second }
        assertEquals("当前会话已删除, 已重新生成会话", ShadowToast.getTextOfLatestToast())
        assertEquals("中州师范大学", gpt.mDataList[1].content)
    }

    /** The switch shows hold-to-talk; without the microphone the hint shows and it is asked; a recording ends cancelled. */
    @Test
    fun voiceInput() {
        val gpt = openGptTab("13900030005")
        val main = gpt.requireActivity()
        val switch = gpt.requireView().findViewById<View>(R.id.gpt_yuyini_qiehuan_button)
        // Without RECORD_AUDIO, the switch shows the hold-to-talk layout with the microphone hint
        // and requests only that permission.
        switch.performClick()
        assertEquals(View.VISIBLE, gpt.vis(R.id.gpt_wenti_yuyin_layout))
        assertEquals(View.GONE, gpt.vis(R.id.gpt_wenti_shuru_layout))
        assertEquals(View.VISIBLE, gpt.vis(R.id.gpt_maekefeng_bg_view))
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Once granted, the switch toggles back to text input, and a third tap returns to voice.
        switch.performClick()
        assertEquals(View.VISIBLE, gpt.vis(R.id.gpt_wenti_shuru_layout))
        switch.performClick()
        // The NuiManager singleton fetches its token asynchronously, so recording starts only
        // after it is set.
        waitUntil { NuiManager.getInstance(main).sdkToken.isNotEmpty() }
        val talk = gpt.requireView().findViewById<View>(R.id.gpt_yuyin_button)
        // A press and a release 500 ms later at the same point. The overlay shows while the button
        // is held.
        val t = SystemClock.uptimeMillis()
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(View.VISIBLE, gpt.vis(R.id.gpt_yuyin_bg_layout))
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10f, 10f, 0))
        waitUntil { gpt.vis(R.id.gpt_yuyin_bg_layout) == View.GONE }
        // The cancelled recording sends nothing: only the greeting remains and nothing runs.
        assertEquals(1, gpt.mDataList.size)
        assertFalse(gpt.taskStateIsRunning)
    }

    /** A stream that fails (the token no longer valid) still ends its row: it leaves the running state, with nothing in it. */
    @Test
    fun failedStream() {
        val gpt = openGptTab("13900030006")
        // The token is replaced after the tab has loaded, so only the stream request meets it. The
        // row is still added and ends in state 3 with empty content.
        SpUtil.setString("token", "expired")
        gpt.ask("华夏大学")
        waitUntil { gpt.mDataList.size == 3 && !gpt.taskStateIsRunning }
        assertEquals(3, gpt.mDataList[2].answerState)
        assertEquals("", gpt.mDataList[2].content)
    }

    /** The history pages by 20: the end of the list loads the next page, a pull reloads the first. */
    @Test
    fun historyPages() {
        TestApp.loginAs("13900030007")
        val api = RetrofitService.apiService
        // 21 sessions are made through the API, each with one type 0 entry, which the history
        // shows as that session's title.
        for (i in 1..21) {
            val id = api.gptSessionNewAdd(mapOf()).blockingFirst().data.id
            api.gptSessionDetailAdd(mapOf("sessionId" to id, "type" to 0, "content" to "问题$i")).blockingFirst()
        }
        val history = Robolectric.buildActivity(GPTLiShiActivity::class.java, Intent()).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recycler_compare)
        // The first page holds 20 sessions, newest first.
        waitUntil { history.mDataList.size == 20 }
        assertEquals("问题21", history.mDataList[0].title)
        // Scrolling to position 20, past the last data row, loads the next page, which holds the
        // single oldest session.
        list.scrollToPosition(20)
        waitUntil { history.mDataList.size == 21 }
        assertEquals("问题1", history.mDataList[20].title)
        // A refresh reloads only the first page, so the size returns to 20.
        history.onRefresh()
        waitUntil(5000) { history.mDataList.size == 20 }
        // The adapter shows one more item than its data rows.
        assertEquals(20, list.adapter!!.itemCount - 1)
    }
}
