/*
 * Opens the college profile for id 1001 and checks what the detail response fills in: the header
 * texts, the rankings, the subject evaluation list, the admission guides and the buttons that
 * start other screens. Two extra guides are added so the college has more guides than the profile
 * lists. Each button check reads the next started intent from the same activity, so the order of
 * clicks pairs each assertion with the intent just sent.
 */
package com.melsario.aismart.college

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.module.enrollmentguide.EnrollmentGuideActivity
import com.melsario.aismart.module.college.detail.CollegeDetailActivity
import com.melsario.aismart.module.enrollmentguide.EnrollmentGuideDetailActivity
import com.melsario.aismart.module.enrollspeciality.EnrollSpecialityScoreActivity
import com.melsario.aismart.module.recruitplan.RecruitPlanActivity
import com.melsario.aismart.module.webview.WebViewX5
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The college profile, as the college list opens it with the college's id. */
@RunWith(RobolectricTestRunner::class)
class CollegeDetailTest : AppTest() {

    @Test
    fun profileEvaluationGuidesTourPlanAndScores() = withMoreRows("guides", 2, {
        // two more guides of 华夏大学: four, of which the profile shows three and "more" the rest
        JsonObject().with("id" to 3100 + it, "baseUniversityInfoId" to 1001, "year" to 2022 + it, "enrollmentGuideTitle" to "华夏大学${2022 + it}年本专科招生章程")
    }) {
        // The id extra chooses the college. The wait on the name shows that the detail has arrived
        // before anything else is read.
        val a = Robolectric.buildActivity(CollegeDetailActivity::class.java, Intent().putExtra("id", 1001)).setup().get()
        waitUntil { a.findViewById<TextView>(R.id.tv_universityName).text == "华夏大学" }
        val shown = texts(a)
        // Each expected text is asserted on its own, with the text as the failure message, so a
        // missing one is named.
        for (t in listOf("北京市 本科 综合", "985", "211", "双一流", "98.2%", "18.5%", "62.3%", "地址: 北京市海淀区学院路 1 号",
                "电话: 010-60000001", "166", "A+学科 21 个")) {
            assertTrue(t, t in shown)
        }
        assertTrue(shown.any { it.startsWith("华夏大学是一所") })
        // The ranking views are read in a fixed order: tv_wlsRank, tv_zgxyhwRank, tv_usnews,
        // tv_qs.
        assertEquals(listOf("2", "2", "3", "20"), listOf(R.id.tv_wlsRank, R.id.tv_zgxyhwRank, R.id.tv_usnews, R.id.tv_qs)
            .map { a.findViewById<TextView>(it).text.toString() })

        val evaluation = a.findViewById<RecyclerView>(R.id.recycleview_kexuepinggu)
        waitUntil { evaluation.rows().isNotEmpty() }
        assertEquals(listOf("1", "数学", "A+"), evaluation.rows()[0])
        // The same header toggles the evaluation list. Its label flips between 点击收起 and 展开全部 on
        // each tap.
        a.findViewById<View>(R.id.ll_xuekepinggu).performClick()
        waitUntil { a.findViewById<TextView>(R.id.tv_all).text == "点击收起" }
        a.findViewById<View>(R.id.ll_xuekepinggu).performClick()
        waitUntil { a.findViewById<TextView>(R.id.tv_all).text == "展开全部" }

        val guides = a.findViewById<RecyclerView>(R.id.recycleview_zhaoshengzhangcheng)
        // The profile lists only three of the four guides.
        waitUntil { guides.rows().size == 3 }
        // The added guide with it = 1 has year 2023 and id 3101, and it is the top row. So the row
        // click must send 3101.
        assertEquals("华夏大学2023年本专科招生章程", guides.rows()[0][0])
        guides.clickRow(0)
        var next = shadowOf(a).nextStartedActivity
        assertEquals(EnrollmentGuideDetailActivity::class.java.name, next.component!!.className)
        assertEquals(3101, next.getSerializableExtra("id"))
        a.findViewById<View>(R.id.more).performClick()
        next = shadowOf(a).nextStartedActivity
        assertEquals(EnrollmentGuideActivity::class.java.name, next.component!!.className)
        // "more" passes the whole detail as JSON under data. Decoding it back gives all four
        // guides, not just the three shown.
        assertEquals(4, Gson().fromJson(next.extras!!.getString("data"), CollegeDetail::class.java).enrollmentGuideVos.size)

        a.findViewById<View>(R.id.iv_vr_image).performClick()
        next = shadowOf(a).nextStartedActivity
        assertEquals(WebViewX5::class.java.name, next.component!!.className)
        assertEquals("https://vr.huaxia-univ.example/tour", next.getStringExtra("vrurl"))

        // Both the plan button and the score button pass the college's name rather than its id.
        a.findViewById<View>(R.id.ll_zhaoshengjihua).performClick()
        next = shadowOf(a).nextStartedActivity
        assertEquals(RecruitPlanActivity::class.java.name, next.component!!.className)
        assertEquals("华夏大学", next.getStringExtra(""))
        a.findViewById<View>(R.id.ll_linianfenshu).performClick()
        next = shadowOf(a).nextStartedActivity
        assertEquals(EnrollSpecialityScoreActivity::class.java.name, next.component!!.className)
        assertEquals("华夏大学", next.getStringExtra(""))
    }
}
