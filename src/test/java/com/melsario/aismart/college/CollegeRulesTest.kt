/*
 * Checks the guards around the compare baskets and the plan's province picker, using only the base
 * test data. Each refused action must leave a toast and start no activity.
 */
package com.melsario.aismart.college

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.module.collegecompare.CollegeCompareActivity
import com.melsario.aismart.module.recruitplan.RecruitPlanActivity
import com.melsario.aismart.module.specialitycompare.SpecialityCompareActivity
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The gates the compare baskets and the plan's province filter rest on. */
@RunWith(RobolectricTestRunner::class)
class CollegeRulesTest : AppTest() {

    @Test
    fun compareNeedsTwoAndAnEmptyBasketDoesNotOpen() {
        // The server property is read and its value dropped, so whatever its getter does runs
        // before any screen is built.
        TestApp.server
        val a = Robolectric.buildActivity(CollegeCompareActivity::class.java).setup().get()
        // With an empty basket, opening the bottom panel only shows a toast.
        a.findViewById<View>(R.id.ll_zhankai).performClick()
        assertEquals("暂未选择院校", ShadowToast.getTextOfLatestToast())
        val list = a.findViewById<RecyclerView>(R.id.recycler_compare)
        list.clickRow(0)
        // One college isn't enough to compare, so the next started activity stays null.
        a.findViewById<View>(R.id.tv_kaishiduibi).performClick()
        assertEquals("至少选择2所院校", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        // a row tapped twice leaves the basket
        list.clickRow(0)
        a.findViewById<View>(R.id.ll_zhankai).performClick()
        assertEquals("暂未选择院校", ShadowToast.getTextOfLatestToast())

        // The speciality basket keeps the same two-item minimum, with its own message.
        val s = Robolectric.buildActivity(SpecialityCompareActivity::class.java).setup().get()
        s.findViewById<RecyclerView>(R.id.recycler_compare_speciality).clickRow(0)
        s.findViewById<View>(R.id.tv_kaishiduibi_speciality).performClick()
        assertEquals("至少选择2个专业", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(s).nextStartedActivity)
    }

    @Test
    fun planProvincesNeedALoginAndAnExpiredOneSendsToLogin() {
        TestApp.server
        // No login is set up here, so the province picker's request is answered as expired.
        val a = Robolectric.buildActivity(RecruitPlanActivity::class.java, Intent().putExtra("", "华夏大学")).setup().get()
        a.findViewById<View>(R.id.ll_province_chose).performClick()
        // The screen shows 登录超时, finishes itself and starts the one-key login screen.
        waitUntil { a.isFinishing }
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(a).nextStartedActivity.component!!.className.endsWith("OneKeyLoginActivity"))
    }
}
