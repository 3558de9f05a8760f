/*
 * Drives the college compare flow from start to finish against the test data, with 15 extra
 * colleges added so the search list needs a second page. Rows from the search list go into a
 * basket of at most four, which a bottom panel also shows. Starting the comparison sends the
 * basket's ids to the detail screen through the started intent. The detail screen is then built
 * from that same intent while the first screen stays alive, so a column deleted there must also
 * change the first screen's count and row buttons. Every step waits on adapter data, because each
 * load finishes asynchronously.
 */
package com.melsario.aismart.college

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CollegeCompareAdapter
import com.melsario.aismart.adapter.ComapreAdapter
import com.melsario.aismart.adapter.ComapreImageAdapter
import com.melsario.aismart.module.collegecompare.CollegeCompareActivity
import com.melsario.aismart.module.collegecompare.CollegeCompareDetailActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Compare colleges, from home's college compare button. */
@RunWith(RobolectricTestRunner::class)
class CollegeCompareTest : AppTest() {

    @Test
    fun searchPagesBasketCompareAndDeleteAColumn() = withMoreRows("colleges", 15, {
        // Row it gets id and baseUniversityInfoId 1100 + it and a 新城学院 name numbered from 1. For
        // example, it = 0 gives 1100 and 新城学院1. All of these rows are 本科 colleges in 郑州市.
        JsonObject().with("id" to 1100 + it, "baseUniversityInfoId" to 1100 + it, "universityName" to "新城学院${it + 1}",
            "schoolLevel" to "本科", "provinceName" to "河南", "cityName" to "郑州市")
    }) {
        val a = Robolectric.buildActivity(CollegeCompareActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_compare)
        // Reads the adapter's data rather than the views, so rows that aren't bound yet are
        // counted too.
        val names = { (list.adapter as CollegeCompareAdapter).data.map { it.universityName } }
        val search = { q: String -> a.findViewById<EditText>(R.id.et_search_college).setText(q); a.findViewById<View>(R.id.iv_search_bt).performClick() }
        // The first page holds 20 names. Scrolling to the last item asks for more, and the list
        // grows to 24, so the second page brings 4.
        waitUntil { names().size == 20 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { names().size == 24 }

        // an empty result shows 暂无数据, which goes again with the next results
        search("无此校")
        // Both conditions are needed: the adapter data is empty, and the empty-view text is among
        // the list's views.
        waitUntil { names().isEmpty() && "暂无数据" in texts(list) }
        search("大学")
        waitUntil { names().size == 5 }
        assertEquals(false, "暂无数据" in texts(list))
        // A pull to refresh must keep the current "大学" search, so the list stays at five names
        // afterwards.
        a.onRefresh()
        // Advancing the main looper clock by 1.5 s lets callbacks posted with a delay up to that
        // long run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))   // the reload is on its way
        waitUntil { names().size == 5 && list.rows().size == 5 }

        // a row or its button adds; at most four
        list.clickRow(0)
        (1..3).forEach { list.clickIn(it, R.id.tv_duibi) }
        // Four colleges are now in the basket: one added by a row tap and three by the row button.
        waitUntil { list.rows().size == 5 }
        // The fifth tap is refused with a toast. The count stays at 4, and only the fifth row's
        // button still reads + 对比.
        list.clickRow(4)
        assertEquals("最多对比4所院校", ShadowToast.getTextOfLatestToast())
        assertEquals("已加入4所", a.findViewById<TextView>(R.id.tv_added).text.toString())
        assertEquals(listOf("已加入", "已加入", "已加入", "已加入", "+ 对比"), list.rows().map { it.last() })

        // the bottom panel removes
        a.findViewById<View>(R.id.ll_zhankai).performClick()
        val bottom = a.findViewById<RecyclerView>(R.id.recycler_bottom)
        waitUntil { bottom.rows().size == 4 }
        // Removing the fourth basket entry turns the fourth search row's button back to + 对比.
        bottom.clickIn(3, R.id.tv_duibi)
        waitUntil { bottom.rows().size == 3 && list.rows()[3].last() == "+ 对比" }
        assertEquals("已加入3所", a.findViewById<TextView>(R.id.tv_added).text.toString())

        a.findViewById<View>(R.id.tv_kaishiduibi).performClick()
        val next = shadowOf(a).nextStartedActivity
        // The intent carries the ids of the three colleges left in the basket, in the order they
        // were added.
        assertEquals(listOf(1001, 1002, 1003), next.extras!!.getIntegerArrayList("data"))
        val d = Robolectric.buildActivity(CollegeCompareDetailActivity::class.java, next).setup().get()
        val heads = d.findViewById<RecyclerView>(R.id.recycleview_comapre_image)
        val cols = d.findViewById<RecyclerView>(R.id.recycleview_comapre)
        val shown = { (heads.adapter as ComapreImageAdapter).data.map { it.universityName } to (cols.adapter as ComapreAdapter).data.map { it.cityName } }
        // Waits for both the count label and the body's rows, because the detail screen loads its
        // columns itself.
        waitUntil { d.findViewById<TextView>(R.id.tv_count).text == "共3所" && cols.rows().size == 2 }
        assertEquals(listOf("华夏大学", "江汉理工大学", "中州师范大学") to listOf("北京市", "武汉市", "郑州市"), shown())
        // rows of equal height side by side
        val tops = { id: Int -> (0 until cols.childCount).map { cols.getChildAt(it).findViewById<View>(id).top } }
        // Every column's item_title24 view has the same top, so the rows line up across columns.
        assertEquals(1, tops(R.id.item_title24).distinct().size)

        // deleting a column removes it from header, body and the basket
        heads.clickIn(1, R.id.iv_delete)
        // Deleting the middle column removes 江汉理工大学 from the header and the body together.
        waitUntil { shown() == listOf("华夏大学", "中州师范大学") to listOf("北京市", "郑州市") }
        assertEquals(listOf("华夏大学", "中州师范大学"), heads.rows().map { it[0] })
        assertEquals("共2所", d.findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals("已加入2所", a.findViewById<TextView>(R.id.tv_added).text.toString())
        // The deletion also reaches the first screen: search row 1 can be added again.
        assertEquals("+ 对比", list.rows()[1].last())
        heads.clickIn(1, R.id.iv_delete)
        waitUntil { shown().first == listOf("华夏大学") }
        heads.clickIn(0, R.id.iv_delete)
        // The last remaining column can't be deleted. A toast explains why, and the header keeps
        // the column.
        assertEquals("至少保留一条数据", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("华夏大学"), shown().first)
    }
}
