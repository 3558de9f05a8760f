/*
 * Opens the speciality profile screen with an id extra and checks what it renders: the header
 * facts, the impression tips popup, the ranking and related-speciality lists, and the recommended
 * colleges, whose rows start the college detail screen. The private open helper builds and sets up
 * the activity, then blocks until tv_info has text, so every assertion runs after the first load
 * has landed. A second speciality with no ranking and no related specialities shows that those two
 * sections' containers are hidden while the colleges section stays visible.
 */
package com.melsario.aismart.college

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.module.college.detail.CollegeDetailActivity
import com.melsario.aismart.module.speciality.SpecialityDetailActivity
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

/** The speciality profile, as the catalogue opens it with the speciality's id. */
@RunWith(RobolectricTestRunner::class)
class SpecialityDetailTest : AppTest() {

    /**
     * The id travels as the "id" extra. setup() takes the activity through its lifecycle, but the
     * data arrives later, so the wait on tv_info text is the readiness signal that every caller
     * relies on.
     */
    private fun open(id: Int) = Robolectric.buildActivity(SpecialityDetailActivity::class.java, Intent().putExtra("id", id)).setup().get()
        .also { a -> waitUntil { a.findViewById<TextView>(R.id.tv_info).text.isNotEmpty() } }

    @Test
    fun profileImpressionsRankingAndRecommendedColleges() {
        // Read and discarded before the first activity is built, as withMoreRows also does before
        // it reads the base URL property.
        TestApp.server
        val a = open(2001)
        val shown = texts(a)
        // Each expected string must equal one whole visible text. Passing t as the message names
        // the missing one when the assertion fails.
        for (t in listOf("计算机科学与技术", "本科 工学 计算机类", "四年", "物理+化学", "40:60", "8800元/月", "数据结构、操作系统、计算机网络、编译原理")) {
            assertTrue(t, t in shown)
        }
        // Only the opening of the description is compared.
        assertTrue(shown.any { it.startsWith("计算机科学与技术专业社会需求稳定") })
        // rows() reads laid-out children only, so this compares the first text of each visible
        // row.
        assertEquals(listOf("软件工程"), a.findViewById<RecyclerView>(R.id.recycleview_recommendedSpecialty).rows().map { it[0] })
        // Ranking rows are compared whole, in list order: position, region, college and ownership
        // type.
        assertEquals(listOf(listOf("1", "北京", "华夏大学", "公办"), listOf("2", "湖北", "江汉理工大学", "公办")),
            a.findViewById<RecyclerView>(R.id.recycle_speciality_rank).rows())

        // clickRow(String) waits for a laid-out row whose first text matches and clicks it. The
        // tip popup must then show that same text.
        a.findViewById<RecyclerView>(R.id.recycle_impression).clickRow("学习强度大")
        assertEquals("学习强度大", shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<TextView>(R.id.tv_show_tips).text.toString())

        val colleges = a.findViewById<RecyclerView>(R.id.recycle_recommendUniversityList)
        assertEquals(listOf("华夏大学", "江汉理工大学", "黄河科技学院"), colleges.rows().map { it[0] })
        colleges.clickRow("江汉理工大学")
        // nextStartedActivity takes the intent that the click asked for. It is only inspected here
        // and never launched.
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CollegeDetailActivity::class.java.name, next.component!!.className)
        // 0 is the fallback when the extra is absent, so a missing id fails against 1002.
        assertEquals(1002, next.getIntExtra("id", 0))

        // a 专科 speciality without ranking or related specialities: those sections are hidden
        val b = open(2011)
        // For the second speciality, the info line is compared whole.
        assertEquals("专科 电子与信息大类 计算机类", b.findViewById<TextView>(R.id.tv_info).text.toString())
        // The ll_ wrappers carry the GONE state, not the lists inside them.
        assertEquals(View.GONE, b.findViewById<View>(R.id.ll_recycle_speciality_rank).visibility)
        assertEquals(View.GONE, b.findViewById<View>(R.id.ll_recycleview_recommendedSpecialty).visibility)
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.ll_recycle_recommendUniversityList).visibility)
    }
}
