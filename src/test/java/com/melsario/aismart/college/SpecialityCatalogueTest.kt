/*
 * Opens the college screen on its speciality tab and checks the catalogue. It has category chips
 * on top, a left list, and grouped specialities on the right, where each group holds its own inner
 * list. A category tap, a name search and the shared level popup each reload the groups, and the
 * level change also clears the search box. A tap inside a group's inner list opens the speciality
 * detail.
 */
package com.melsario.aismart.college

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.adapter.CollegeTab2Adapter
import com.melsario.aismart.module.college.CollegeActivity
import com.melsario.aismart.module.college.tablayout.SpecialityTabFragment
import com.melsario.aismart.module.speciality.SpecialityDetailActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 查专业, as home's catalogue button opens it (currentItem 1). */
@RunWith(RobolectricTestRunner::class)
class SpecialityCatalogueTest : AppTest() {

    @Test
    fun categoriesSearchLevelAndOpenASpeciality() {
        TestApp.server
        // currentItem 1 selects the speciality tab instead of the college list.
        val a = Robolectric.buildActivity(CollegeActivity::class.java, Intent().putExtra("currentItem", 1)).setup().get()
        // The tab's view is found through its fragment, because these ids live in the fragment's
        // layout.
        val tab = a.supportFragmentManager.fragments.first { it is SpecialityTabFragment }.requireView()
        val top = tab.findViewById<RecyclerView>(R.id.recycleview_top)
        val left = tab.findViewById<RecyclerView>(R.id.rvLeft_tab2)
        val right = tab.findViewById<RecyclerView>(R.id.recycler_tab2)
        // The safe cast and null-safe calls give null until the adapter is set, so the waits below
        // just keep polling.
        val groups = { (right.adapter as? CollegeTab2Adapter)?.data?.map { it.specialityName } }
        waitUntil { groups() == listOf("计算机类", "电子信息类", "机械类") }
        assertEquals(listOf("工学", "医学", "文学"), top.rows().take(3).map { it[0] })
        waitUntil { left.rows().size == 3 }
        // The first group's first four cells are the header with its count, then the first
        // speciality's name and code, its length and its degree.
        assertEquals(listOf("计算机类 (2个)", "计算机科学与技术-080901", "四年", "工学学士"), right.rows()[0].take(4))

        top.clickRow("医学")
        waitUntil { groups() == listOf("临床医学类") }

        tab.findViewById<EditText>(R.id.et_search_college).setText("会计")
        tab.findViewById<android.view.View>(R.id.iv_search_bt).performClick()
        // A search also narrows the top categories to those it matched.
        waitUntil { groups() == listOf("工商管理类") && top.rows().map { it[0] } == listOf("管理学") }

        // The level popup belongs to the activity, not to the tab.
        a.findViewById<android.view.View>(R.id.ll_top_college_type).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<TextView>(R.id.tv_zhuanke).performClick()
        // 专科 leaves one group, puts all three top categories back and empties the search box.
        waitUntil { groups() == listOf("计算机类") && top.rows().size == 3 }
        assertEquals("", tab.findViewById<EditText>(R.id.et_search_college).text.toString())

        waitUntil { right.rows().isNotEmpty() }
        // The click goes to the first group's inner list, not to the outer row.
        right.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_speciality_item).clickRow(0)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SpecialityDetailActivity::class.java.name, next.component!!.className)
        assertEquals(2011, next.getIntExtra("id", 0))
    }
}
