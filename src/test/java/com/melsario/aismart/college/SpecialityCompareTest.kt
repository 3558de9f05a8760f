/*
 * Runs the speciality compare flow against the test data with ten extra specialities, so the
 * search list needs a second page. Up to four specialities go into a basket, which a bottom panel
 * also shows. Starting the comparison sends their ids to the detail screen, which is built from
 * the same intent while the first screen stays alive. Deleting a column in the detail must
 * therefore show up in the first screen's count and row buttons, and one column always remains.
 * All waits are on adapter data, because every load is asynchronous.
 */
package com.melsario.aismart.college

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.adapter.SpecialityComapreAdapter
import com.melsario.aismart.adapter.SpecialityComapreHeadAdapter
import com.melsario.aismart.adapter.SpecialityCompareAdapter
import com.melsario.aismart.module.speciality.SpecialityDetailActivity
import com.melsario.aismart.module.specialitycompare.SpecialityCompareActivity
import com.melsario.aismart.module.specialitycompare.SpecialityCompareDetailActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Compare specialities, from home's speciality compare button. */
@RunWith(RobolectricTestRunner::class)
class SpecialityCompareTest : AppTest() {

    @Test
    fun searchPagesBasketCompareOpenAndDeleteAColumn() = withMoreRows("specialities", 10, {
        // Row it gets id 2100 + it, a 新设专业 name numbered from 1, and a code with it appended. For
        // example, it = 2 gives id 2102 and 新设专业3. All of these rows are 本科 specialities in the
        // same category.
        JsonObject().with("id" to 2100 + it, "specialityName" to "新设专业${it + 1}", "specialityCode" to "09990${it}", "type" to 0,
            "specialityCategoryCode" to "0809", "subjectCategoriesCode" to "08", "educationalLevel" to "本科")
    }) {
        val a = Robolectric.buildActivity(SpecialityCompareActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_compare_speciality)
        val names = { (list.adapter as SpecialityCompareAdapter).data.map { it.specialityName } }
        val search = { q: String -> a.findViewById<EditText>(R.id.et_search_college).setText(q); a.findViewById<View>(R.id.iv_search_bt).performClick() }
        waitUntil { names().size == 20 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Scrolling to the end loads page two, and 23 names means that page brought three.
        waitUntil { names().size == 23 }

        search("无此专业")
        // A search with no match empties the data and shows 暂无数据.
        waitUntil { names().isEmpty() && "暂无数据" in texts(list) }
        search("学")
        // These are the seven seeded specialities with 学 in their names. None of the added 新设专业
        // names contains 学, so none appear.
        waitUntil { names() == listOf("计算机科学与技术", "临床医学", "汉语言文学", "金融学", "会计学", "数学与应用数学", "学前教育") }
        assertEquals(false, "暂无数据" in texts(list))
        // A row reads the name joined to its code with a dash, then the add button.
        assertEquals(listOf("计算机科学与技术-080901", "+ 对比"), list.rows()[0])

        (0..4).forEach { list.clickRow(it) }
        // Taps on rows 0 to 4: the fifth is refused with a toast, and the count stays at four.
        assertEquals("最多添加4个专业", ShadowToast.getTextOfLatestToast())
        assertEquals("已加入4个", a.findViewById<TextView>(R.id.tv_added).text.toString())
        a.findViewById<View>(R.id.ll_zhankai).performClick()
        val bottom = a.findViewById<RecyclerView>(R.id.recycler_bottom_speciality)
        waitUntil { bottom.rows().size == 4 }
        // Removing the third basket entry, 汉语言文学, turns search row 2 back to + 对比.
        bottom.clickIn(2, R.id.tv_duibi)
        waitUntil { bottom.rows().size == 3 && list.rows()[2].last() == "+ 对比" }
        assertEquals("已加入3个", a.findViewById<TextView>(R.id.tv_added).text.toString())

        a.findViewById<View>(R.id.tv_kaishiduibi_speciality).performClick()
        val next = shadowOf(a).nextStartedActivity
        // The intent carries the ids of rows 0, 1 and 3 still in the basket, in the order they
        // were added.
        assertEquals(listOf(2001, 2005, 2007), next.extras!!.getIntegerArrayList("data"))
        val d = Robolectric.buildActivity(SpecialityCompareDetailActivity::class.java, next).setup().get()
        val heads = d.findViewById<RecyclerView>(R.id.recycleview_comapre_head)
        val cols = d.findViewById<RecyclerView>(R.id.recycleview_comapre)
        val shown = { (heads.adapter as SpecialityComapreHeadAdapter).data.map { it.specialityName } to
            (cols.adapter as SpecialityComapreAdapter).data.map { it.basicSpecialtyId } }
        waitUntil { d.findViewById<TextView>(R.id.tv_count_sp).text == "共3个" && cols.rows().isNotEmpty() }
        assertEquals(listOf("计算机科学与技术", "临床医学", "金融学") to listOf(2001, 2005, 2007), shown())
        // The first body row starts with the level, subject and category of the first column.
        assertEquals(listOf("本科", "工学", "计算机类"), cols.rows()[0].take(3))

        // Tapping item_title14 in a column opens that speciality's detail with its id.
        cols.clickIn(0, R.id.item_title14)
        val open = shadowOf(d).nextStartedActivity
        assertEquals(SpecialityDetailActivity::class.java.name, open.component!!.className)
        assertEquals(2001, open.getIntExtra("id", 0))

        heads.clickIn(1, R.id.iv_delete)
        // Deleting column 1 removes 临床医学 from the header and the body together.
        waitUntil { shown() == (listOf("计算机科学与技术", "金融学") to listOf(2001, 2007)) }
        assertEquals(listOf("计算机科学与技术", "金融学"), heads.rows().map { it[0] })
        assertEquals("共2个", d.findViewById<TextView>(R.id.tv_count_sp).text.toString())
        assertEquals("已加入2个", a.findViewById<TextView>(R.id.tv_added).text.toString())
        // The removal also reaches the first screen: row 1, 临床医学, can be added again.
        assertEquals("+ 对比", list.rows()[1].last())
        heads.clickIn(1, R.id.iv_delete)
        waitUntil { shown().first == listOf("计算机科学与技术") }
        heads.clickIn(0, R.id.iv_delete)
        // The last column stays. Deleting it only shows a toast.
        assertEquals("至少保留一条数据", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("计算机科学与技术"), shown().first)
    }
}
