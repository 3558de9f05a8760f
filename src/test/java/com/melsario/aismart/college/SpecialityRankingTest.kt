/*
 * Drives the discipline ranking screen against a second backend whose evaluations table has ten
 * extra rows, so the data is longer than one page. The test checks that the first load shows 20
 * rows and that scrolling to the end grows the list to 24. It then checks that a refresh and each
 * search go back to a single first page, that an unmatched search shows the empty text, and that
 * clearing the search restores paging. Finally, picking the other mode in the type popup relabels
 * the button, reloads from page one and changes what a search matches.
 */
package com.melsario.aismart.college

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SpecialityRankAdapter
import com.melsario.aismart.module.specialityranking.SpecialityRankingActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The discipline ranking, from its home button. */
@RunWith(RobolectricTestRunner::class)
class SpecialityRankingTest : AppTest() {

    @Test
    fun searchPagesAndTheModeSwitchStartsFromPageOne() = withMoreRows("evaluations", 10, {
        JsonObject().with("id" to 100 + it, "schoolName" to "新城学院", "universityCode" to "19999",
            "firstDisciplineName" to "新兴学科${it + 1}", "assessmentResult" to "C", "disciplineFields" to "工学")
    }) {
        val a = Robolectric.buildActivity(SpecialityRankingActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler)
        // Reads the adapter's data, not the laid-out views, so off-screen rows are counted too.
        val rows = { (list.adapter as SpecialityRankAdapter).data.map { it.schoolName + " " + it.firstDisciplineName } }
        // A search is a setText on the box followed by a click on the search icon.
        val search = { q: String -> a.findViewById<EditText>(R.id.et_search_college).setText(q); a.findViewById<View>(R.id.iv_search_bt).performClick() }
        waitUntil { rows().size == 20 }
        // The first laid-out row reads: school, field, discipline, grade.
        assertEquals(listOf("华夏大学", "理学", "数学", "A+"), list.rows()[0])
        // Scrolling to the last item is what asks for the next page; the list must grow from 20 to
        // 24.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { rows().size == 24 }
        list.scrollToPosition(0)
        // onRefresh is called directly on the activity and must shrink the list back to one page
        // of 20.
        a.onRefresh()
        waitUntil { rows().size == 20 }

        search("华夏")
        // A school-name match filters down to that school's five rows, in the order compared.
        waitUntil { rows() == listOf("华夏大学 数学", "华夏大学 临床医学", "华夏大学 中国语言文学", "华夏大学 应用经济学", "华夏大学 计算机科学与技术") }
        search("无此校")
        // With no match, the adapter is empty and 暂无数据 shows inside the list itself.
        waitUntil { rows().isEmpty() && "暂无数据" in texts(list) }
        search("")
        // Clearing the box restores the unfiltered first page and removes the empty text; paging
        // then works again.
        waitUntil { rows().size == 20 && "暂无数据" !in texts(list) }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { rows().size == 24 }

        // 按专业 (back at the top, so no further page is asked for): the search box empties and the list starts again from page 1
        list.scrollToPosition(0)
        a.findViewById<View>(R.id.tv_type).performClick()
        // The mode choice lives in a popup, read from the shadow application's latest popup
        // window.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        pop.contentView.findViewById<View>(R.id.tv_zhuanke).performClick()
        waitUntil { rows().size == 20 }
        assertEquals("按专业", a.findViewById<TextView>(R.id.tv_type).text.toString())
        search("数学")
        // In this mode the same kind of search matches by discipline name, giving one 数学 row per
        // school.
        waitUntil { rows() == listOf("华夏大学 数学", "中州师范大学 数学") }

    }
}
