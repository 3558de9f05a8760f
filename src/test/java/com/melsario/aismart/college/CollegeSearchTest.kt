/*
 * Walks the college list through its filters in order, each one narrowing the same adapter data:
 * province, the 民办 type toggle, a name search, then the level popup. The filters add up, so each
 * expected list depends on the ones set before it. Clearing the search brings back only the
 * province's results. Tapping the final row must open the college detail with that college's id.
 */
package com.melsario.aismart.college

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.adapter.CollegeAdapter
import com.melsario.aismart.module.college.CollegeActivity
import com.melsario.aismart.module.college.detail.CollegeDetailActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 查大学 in CollegeActivity (home's college list). */
@RunWith(RobolectricTestRunner::class)
class CollegeSearchTest : AppTest() {

    @Test
    fun searchFilterLevelAndOpenACollege() {
        TestApp.server
        val a = Robolectric.buildActivity(CollegeActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_college)
        val names = { (list.adapter as CollegeAdapter).data.map { it.universityName } }
        // The unfiltered first page holds the eight colleges of the test data.
        waitUntil { names().size == 8 }
        // tags split on the full-width comma, one tag view each
        assertEquals(listOf("华夏大学", "北京市 公办 综合", "985", "211", "双一流"), list.rows()[0])

        // province on the left
        val left = a.findViewById<RecyclerView>(R.id.rvLeft_province)
        // The left province list filters to the two 河南 colleges.
        left.clickRow("河南")
        waitUntil { names() == listOf("中州师范大学", "黄河科技学院") }

        // a type filter (民办), then search by name
        a.findViewById<TextView>(R.id.tv_type_filter).performClick()
        val edu = a.findViewById<RecyclerView>(R.id.recycler_edu_type)
        edu.clickRow("民办")
        waitUntil { names() == listOf("黄河科技学院") }
        // Tapping 民办 a second time clears that filter instead of keeping it.
        edu.clickRow("民办")
        waitUntil { names() == listOf("中州师范大学", "黄河科技学院") }
        // Tapping the type filter again closes its panel before the search runs.
        a.findViewById<TextView>(R.id.tv_type_filter).performClick()
        a.findViewById<EditText>(R.id.et_search_college).setText("师范")
        a.findViewById<android.view.View>(R.id.iv_search_bt).performClick()
        waitUntil { names() == listOf("中州师范大学") }

        // 高职专科 from the level popup
        a.findViewById<EditText>(R.id.et_search_college).setText("")
        // Searching with an empty box drops the name filter but keeps 河南.
        a.findViewById<android.view.View>(R.id.iv_search_bt).performClick()
        waitUntil { names() == listOf("中州师范大学", "黄河科技学院") }
        a.findViewById<android.view.View>(R.id.ll_top_college_type).performClick()
        // The level choices sit in a popup, found as the application's latest popup window.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        pop.contentView.findViewById<TextView>(R.id.tv_zhuanke).performClick()
        // 高职专科 replaces the level and leaves one college. The level label shows the choice.
        waitUntil { names() == listOf("中原职业技术学院") }
        assertEquals("高职专科", a.findViewById<TextView>(R.id.tv_type).text.toString())

        list.clickRow("中原职业技术学院")
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CollegeDetailActivity::class.java.name, next.component!!.className)
        // The detail screen is opened with the int id 1006 of 中原职业技术学院.
        assertEquals(1006, next.getIntExtra("id", 0))
    }
}
