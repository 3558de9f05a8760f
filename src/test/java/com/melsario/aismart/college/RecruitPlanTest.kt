/*
 * Exercises the admission plan list of 华夏大学 with 25 extra rows, enough for two pages. A helper
 * logs in through the same model calls the app uses and caches the profile before the body runs,
 * because the plan screen needs both. The test then checks paging, pull to refresh, and that each
 * filter change (year, subject, province) resets the list to page one.
 */
package com.melsario.aismart.college

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.adapter.CollegePlanAdapter
import com.melsario.aismart.module.home.HomeModel
import com.melsario.aismart.module.login.LoginModel
import com.melsario.aismart.module.recruitplan.RecruitPlanActivity
import com.melsario.aismart.utils.GsonUtil
import com.yechaoa.yutilskt.SpUtil
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The admission plan of one college, as the college detail opens it ("" = the college's name). */
@RunWith(RobolectricTestRunner::class)
class RecruitPlanTest : AppTest() {

    /** 25 more 2025 plan rows of 华夏大学 in 河南 理科, so the list has two pages; logged in, the profile cached as home caches it. */
    private fun <T> withLongPlan(body: () -> T): T = withMoreRows("admissions", 25, {
        // Row it gets id 90000 + it and a speciality id that cycles through ten values, 2001 + it
        // % 10. For example, it = 13 maps to 2004. All of these rows are 2025 rows of 本科一批 with
        // plan number 2.
        JsonObject().with("id" to 90000 + it, "universityId" to 1001, "specialityId" to 2001 + it % 10, "provinceId" to 381,
            "year" to 2025, "batchNum" to "本科一批", "group" to "2", "subjectDemand" to "不限", "planNum" to 2)
    }) { server ->
        val login = LoginModel()
        // The code must be requested before logging in, because the login reads the last code the
        // server sent to that number.
        login.sendMessage("13904000001").blockingFirst()
        // The token id from the login result is stored under token.
        SpUtil.setString("token", login.login("13904000001", server.lastCode("13904000001"), 1).blockingFirst().data.tokenId)
        SpUtil.setBoolean("isLogin", true)
        SpUtil.setString("dcustomer", GsonUtil.toMyJson(HomeModel().selectDcustomer().blockingFirst().data))
        // The body's value is returned as withLongPlan's result.
        body()
    }

    @Test
    fun filtersReloadAndMorePagesLoad() = withLongPlan {
        val a = Robolectric.buildActivity(RecruitPlanActivity::class.java, Intent().putExtra("", "华夏大学")).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_jihua)
        val plan = list.adapter as CollegePlanAdapter
        // Page one holds 20 rows, and the filter labels show the defaults 2025, 本科一批 and 理科.
        waitUntil { plan.data.size == 20 }
        assertEquals(listOf("2025", "本科一批", "理科"), listOf(R.id.tv_year, R.id.tv_batch, R.id.tv_subject_plan)
            .map { a.findViewById<TextView>(it).text.toString() })
        // scrolling to the end loads page 2: 31 distinct rows
        list.scrollToPosition(plan.itemCount - 1)
        // Page two brings the other 11 rows, 31 in all.
        waitUntil { plan.data.size == 31 }
        // No row appears on both pages, so all the ids are distinct.
        assertEquals(31, plan.data.map { it.id }.distinct().size)

        // pull to refresh shows page 1 again
        a.onRefresh()
        // A refresh drops page two and reloads only page one.
        waitUntil { plan.data.size == 20 }

        // each filter change starts again from page 1
        list.scrollToPosition(plan.itemCount - 1)
        // Page two is loaded again first, so the year change below shows the list starts over
        // rather than appending.
        waitUntil { plan.data.size == 31 }
        a.findViewById<View>(R.id.ll_year).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<RecyclerView>(R.id.recycler_pop).clickRow("2024")
        // In 2024 only five rows match.
        waitUntil { plan.data.size == 5 && plan.data.all { it.year == "2024" } }

        a.findViewById<View>(R.id.ll_subject).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<RecyclerView>(R.id.recycler_pop).clickRow("文科")
        // 文科 narrows the list to two rows, and the subject label updates.
        waitUntil { plan.data.size == 2 && a.findViewById<TextView>(R.id.tv_subject_plan).text == "文科" }

        a.findViewById<View>(R.id.ll_province_chose).performClick()
        val pops = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView }
        waitUntil { "湖北" in texts(pops()) }
        pops().findViewById<RecyclerView>(R.id.recycler_pop).clickRow("湖北")
        // A new province resets the batch to 本科批, and every row belongs to 湖北.
        waitUntil { a.findViewById<TextView>(R.id.tv_batch).text == "本科批" && plan.data.isNotEmpty() && plan.data.all { it.provinceName == "湖北" } }
        waitUntil { a.findViewById<TextView>(R.id.tv_batch).text == "本科批" && plan.data.isNotEmpty() && plan.data.all { it.provinceName == "湖北" } }
        // The province change also puts the year back to 2025, even though 2024 was picked before.
        assertEquals("2025", a.findViewById<TextView>(R.id.tv_year).text.toString())
    }
}
