/*
 * Checks the historical score screen for 华夏大学, whose two sections are filtered separately. The
 * college scores on top follow the subject group, and the speciality scores below follow province,
 * year and batch. A logged-in user and a cached profile are set up first, because the screen reads
 * them for its defaults. Changing one section's filter must reload only that section, so each step
 * also asserts that the other section is unchanged.
 */
package com.melsario.aismart.college

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.module.enrollspeciality.EnrollSpecialityScoreActivity
import com.melsario.aismart.module.home.HomeModel
import com.melsario.aismart.texts
import com.melsario.aismart.utils.GsonUtil
import com.melsario.aismart.waitUntil
import com.yechaoa.yutilskt.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Historical scores of one college, as the college detail opens it ("" = the college's name). */
@RunWith(RobolectricTestRunner::class)
class EnrollScoreTest : AppTest() {

    @Test
    fun collegeAndSpecialityScoresFollowTheirFilters() {
        // Login comes first, because the profile fetched next is fetched as this user.
        TestApp.loginAs("13904000002")
        // The profile is fetched once, blocking, and stored as JSON under dcustomer, where the
        // screen reads it.
        SpUtil.setString("dcustomer", GsonUtil.toMyJson(HomeModel().selectDcustomer().blockingFirst().data))
        val a = Robolectric.buildActivity(EnrollSpecialityScoreActivity::class.java, Intent().putExtra("", "华夏大学")).setup().get()
        val scores = a.findViewById<RecyclerView>(R.id.recycler_enroll_score)
        val specs = a.findViewById<RecyclerView>(R.id.recycler_specialityScore)
        waitUntil { scores.rows().isNotEmpty() && specs.rows().isNotEmpty() }
        // The college scores have one row. Its last cell names the group and its subject, 文科 by
        // default.
        assertEquals(listOf(listOf("本科一批", "693", "/1147", "16", "127", "10001 - 文科")), scores.rows())
        assertEquals(listOf("汉语言文学", "金融学"), specs.rows().map { it[0] })
        val pop = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView }

        // section 1: another subject group reloads the college's scores (the clock past the screen's double-click guard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        a.findViewById<View>(R.id.ll_subject).performClick()
        waitUntil { "理科" in texts(pop()) }
        // pop() reads the latest popup window on every call, so the popup's list is looked up
        // fresh after each wait.
        pop().findViewById<RecyclerView>(R.id.recycler_pop).clickRow("理科")
        waitUntil { scores.rows().map { it.last() } == listOf("10001 - 理科") }
        assertEquals(listOf("汉语言文学", "金融学"), specs.rows().map { it[0] })

        // section 2: another province reloads year, batch, subjects and the speciality scores
        a.findViewById<View>(R.id.ll_province2).performClick()
        waitUntil { "湖北" in texts(pop()) }
        pop().findViewById<RecyclerView>(R.id.recycler_pop).clickRow("湖北")
        // Province 湖北 resets section 2's batch to 本科批 and brings three specialities, now tagged
        // 物理类.
        waitUntil { a.findViewById<TextView>(R.id.tv_batch2).text == "本科批" && specs.rows().map { it[0] } == listOf("数学与应用数学", "汉语言文学", "金融学") }
        assertEquals("10001(070101) - 物理类", specs.rows()[0].last())
        // Section 1 keeps its 理科 choice.
        assertEquals(listOf("10001 - 理科"), scores.rows().map { it.last() })
    }
}
