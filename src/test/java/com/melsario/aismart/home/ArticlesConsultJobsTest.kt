/*
 * Drives the college tabs, the policy and enrollment-guide article lists and the college reference
 * screen under Robolectric, checking rows, search results, detail text and the activities each tap
 * starts. collegeTabs hosts CollegeFragmentNew in a bare activity. pages and list find a page's
 * RecyclerView and wait until its adapter holds the expected rows with children laid out. tapImage
 * reaches the picture pager through the clickable span that covers an image span. Each test loads
 * a list, narrows it by search, opens a row and follows its detail into a further screen.
 */
package com.melsario.aismart.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.melsario.aismart.R
import com.melsario.aismart.ScreenTest
import com.melsario.aismart.TestApp
import com.melsario.aismart.module.college.CollegeFragmentNew
import com.melsario.aismart.module.college.detail.CollegeDetailActivity
import com.melsario.aismart.module.consult.CollegeConsultActivity
import com.melsario.aismart.module.enrollmentguide.EnrollmentGuideActivity
import com.melsario.aismart.module.enrollmentguide.EnrollmentGuideDetailActivity
import com.melsario.aismart.module.enrollmentguide.EnrollmentGuideFragment
import com.melsario.aismart.module.policyinterpretation.PolicyInterpretationDetailActivity
import com.melsario.aismart.module.policyinterpretation.PolicyInterpretationFragment
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.texts
import com.melsario.aismart.views.pictureviewer.ImagePagerActivity
import com.melsario.aismart.waitUntil
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ArticlesConsultJobsTest : ScreenTest() {

    /** CollegeFragmentNew, which nothing in the app adds, hosted on its own. */
    private fun collegeTabs(): AppCompatActivity {
        TestApp.server
        val host = open(AppCompatActivity::class.java)
        // commitNow adds the fragment at once, so its view and child pages exist before pages()
        // reads the child fragment manager.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CollegeFragmentNew()).commitNow()
        waitUntil { true }
        return host
    }

    /** The pages of the hosted CollegeFragmentNew. */
    private fun pages(host: AppCompatActivity) = host.supportFragmentManager.fragments.first { it is CollegeFragmentNew }.childFragmentManager.fragments

    /** The rows of a list (its adapter may add load-more and footer views). */
    private fun RecyclerView.rows() = (adapter as BaseQuickAdapter<*, *>).data.size

    /**
     * Waits for an adapter, exactly [size] data rows (load-more and footer views are not counted
     * by rows()) and at least one laid-out child, so callers can use getChildAt(0) straight away.
     */
    private fun list(root: View, id: Int, size: Int): RecyclerView {
        val rv = root.findViewById<RecyclerView>(id)
        waitUntil { rv.adapter != null && rv.rows() == size && rv.childCount > 0 }
        return rv
    }

    /** Taps the [n]th picture of a rich-text view; returns the pager it opens. */
    private fun tapImage(a: Activity, content: TextView, n: Int): ImagePagerActivity {
        val s = content.text as Spanned
        // Sorting by span start makes [n] count pictures in reading order, so n = 1 is the second
        // picture, which the callers match against a "2/2" indicator.
        val img = s.getSpans(0, s.length, ImageSpan::class.java).sortedBy { s.getSpanStart(it) }[n]
        // single() needs exactly one ClickableSpan over the picture's range; none, or more than
        // one, fails the test.
        s.getSpans(s.getSpanStart(img), s.getSpanEnd(img), ClickableSpan::class.java).single().onClick(content)
        return next(a, ImagePagerActivity::class.java)
    }

    @Test
    fun policyArticlesListSearchAndOpen() {
        val host = collegeTabs()
        // Item 1 of the pager is the policy page.
        host.findViewById<ViewPager>(R.id.college_viewpager).currentItem = 1
        val frag = pages(host).first { it is PolicyInterpretationFragment } as PolicyInterpretationFragment
        val page = frag.requireView()
        // The first page of policy articles holds 20 rows.
        val rv = list(page, R.id.recycler_policy, 20)
        assertTrue(texts(rv.getChildAt(0)).containsAll(listOf("2025年普通高校招生工作规定解读", "来源：教育部", "2025-03-20 09:00:00")))
        // the next page loads at the end; when it fails, the footer's retry asks for the same page
        val base = System.getProperty("aismart.api.base")
        // Port 1 on loopback takes no requests, so the next page's request fails; finally puts the
        // old base back so the retry reaches the server.
        System.setProperty("aismart.api.base", "http://127.0.0.1:1/")
        try {
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            waitUntil { (rv.adapter as BaseQuickAdapter<*, *>).loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        } finally {
            System.setProperty("aismart.api.base", base)
        }
        // The last adapter position is the load-more footer; the retry adds the three rows of the
        // second page, taking 20 rows to 23.
        rv.findViewHolderForAdapterPosition(rv.adapter!!.itemCount - 1)!!.itemView.performClick()
        waitUntil { rv.rows() == 23 }
        page.findViewById<EditText>(R.id.etSearchPolicy).setText("院校专业组")
        page.findViewById<View>(R.id.ivSearch).performClick()
        waitUntil { rv.rows() == 1 }

        frag.onRefresh()   // the row is tapped while the reload is on its way
        // Moves the main looper's clock 1.5 s ahead so the delayed work of the refresh runs before
        // the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        rv.getChildAt(0).performClick()
        val detail = next(host, PolicyInterpretationDetailActivity::class.java)
        val title = detail.findViewById<TextView>(R.id.tv_title)
        waitUntil { title.text == "院校专业组志愿填报指南" }
        // Source and time are joined with " | " into a single text view.
        assertEquals("来源：省教育考试院 | 2025-05-11 08:00:00", detail.findViewById<TextView>(R.id.tv_source).text.toString())
        val content = detail.findViewById<TextView>(R.id.tv_content)
        assertTrue(content.text.contains("填报流程见下图。"))
        val pager = tapImage(detail, content, 1)
        assertEquals("2/2", pager.findViewById<TextView>(R.id.tv_image_indicator).text.toString())
    }

    @Test
    fun enrollmentGuidesListSearchAndOpen() {
        val host = collegeTabs()
        val page = pages(host).first { it is EnrollmentGuideFragment }.requireView()
        // The unfiltered guide list has 18 rows; searching "华夏大学" leaves 2.
        val rv = list(page, R.id.recycleview, 18)
        page.findViewById<EditText>(R.id.etSearchEnroll).setText("华夏大学")
        page.findViewById<View>(R.id.iv_search_bt).performClick()
        waitUntil { rv.rows() == 2 }
        rv.getChildAt(1).performClick()
        // Only the class of the started intent is checked; this detail is not built here.
        assertEquals(EnrollmentGuideDetailActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        // a college's guides, from its detail's "more"
        val college = open(CollegeDetailActivity::class.java, Intent().putExtra("id", 1001))
        waitUntil { college.findViewById<TextView>(R.id.tv_universityName).text == "华夏大学" }
        college.findViewById<View>(R.id.more).performClick()
        val guides = next(college, EnrollmentGuideActivity::class.java)
        val own = list(guides.window.decorView, R.id.recycleview, 2)
        // The row is picked by its text, not its position.
        val row = (0 until own.childCount).map { own.getChildAt(it) }.first { texts(it).contains("华夏大学2025年本专科招生章程") }
        row.performClick()
        // peek leaves the intent queued, so next() can still take it and build the detail for id
        // 3001.
        assertEquals(3001, shadowOf(guides).peekNextStartedActivity().getIntExtra("id", 0))
        val detail = next(guides, EnrollmentGuideDetailActivity::class.java)
        val content = detail.findViewById<TextView>(R.id.tv_content)
        waitUntil { detail.findViewById<TextView>(R.id.tv_title).text == "华夏大学2025年本专科招生章程" }

        val s = content.text as Spanned
        // The link span is found by the text it covers, "招生网".
        val link = s.getSpans(0, s.length, ClickableSpan::class.java).first { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() == "招生网" }
        link.onClick(content)
        val web = shadowOf(detail).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The link's target travels to WebViewActivity in the "vrurl" extra.
        assertEquals("https://zs.huaxia.example/2025", web.getStringExtra("vrurl"))
        val pager = tapImage(detail, content, 1)
        assertEquals("2/2", pager.findViewById<TextView>(R.id.tv_image_indicator).text.toString())
    }

    @Test
    fun collegeReferenceListsSearchAndOpen() {
        TestApp.server
        val a = open(CollegeConsultActivity::class.java)
        val right = list(a.window.decorView, R.id.rvRight, 1)
        // A row reads as position, name, city with type and level, then rank.
        assertEquals(listOf("1", "华夏大学", "北京市 公办 综合 本科", "排名2"), texts(right.getChildAt(0)))
        val left = a.findViewById<RecyclerView>(R.id.rvLeft)
        // The left list offers 10 categories.
        assertEquals(10, left.rows())
        // Scrolling first is needed because findViewHolderForAdapterPosition gives null for a
        // position that has no view laid out.
        fun pick(pos: Int) {
            left.scrollToPosition(pos)
            waitUntil { left.findViewHolderForAdapterPosition(pos) != null }
            left.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        }
        pick(8)   // 双高计划: a college without a rank shows no rank label
        waitUntil { "中原职业技术学院" in texts(right) }
        assertEquals(listOf("1", "中原职业技术学院", "郑州市 公办 综合 专科"), texts(right.getChildAt(0)))
        pick(3)   // 武书连
        // The 武书连 category lists 6 colleges.
        waitUntil { right.rows() == 6 }
        fun search(word: String) {
            a.findViewById<EditText>(R.id.et_search_college).setText(word)
            a.findViewById<View>(R.id.iv_search_bt).performClick()
        }
        search("没有这所")
        // A search with no match leaves zero data rows but shows the "暂无数据" empty view.
        waitUntil { right.rows() == 0 && texts(right).contains("暂无数据") }
        search("理工")   // the empty list's footer goes with it
        waitUntil { right.rows() == 1 && !texts(right).contains("暂无数据") }
        assertEquals(listOf("1", "江汉理工大学", "武汉市 公办 理工 本科", "排名26"), texts(right.getChildAt(0)))

        right.getChildAt(0).performClick()
        val college = next(a, CollegeDetailActivity::class.java)
        waitUntil { college.findViewById<TextView>(R.id.tv_universityName).text == "江汉理工大学" }
        // The tags of 江汉理工大学 come in this order.
        assertEquals(listOf("211", "双一流"), texts(college.findViewById<TagFlowLayout>(R.id.flowLayout)))
        college.findViewById<View>(R.id.iv_vr_image).performClick()   // no tour: the VR button opens nothing
        assertEquals(null, shadowOf(college).nextStartedActivity)
    }
}
