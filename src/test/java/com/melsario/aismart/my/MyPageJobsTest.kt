/*
 * Checks the My tab of MainActivity against TestApp's server. It covers the saved score and
 * profile, saving and reloading the nickname, pull to refresh picking up server-side name and VIP
 * changes, each menu row starting its screen, and the volunteer-table row switching tabs. Profile
 * data is seeded through RetrofitService.apiService with blocking calls before the activity
 * exists, so the first load already sees it. The controller is kept in a field so that
 * closeScreens can take MainActivity through the rest of its lifecycle after the test.
 */
package com.melsario.aismart.my

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.cepingcenter.CePingCenterActivity
import com.melsario.aismart.module.duihuan.DuihuanActivity
import com.melsario.aismart.module.editscore.EditScoreActivity
import com.melsario.aismart.module.login.SettingActivity
import com.melsario.aismart.module.login.YiJianFanKuiActivity
import com.melsario.aismart.module.my.MyFragment
import com.melsario.aismart.module.order.OrderActivity
import com.melsario.aismart.module.vip.VIPPageActivity
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.views.NoScrollViewPager
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyPageJobsTest : AppTest() {
    /**
     * Stays null until openMyTab runs.
     */
    private var main: ActivityController<MainActivity>? = null

    override fun closeScreens() {
        // Pauses, stops and destroys in lifecycle order, and the ?. chain does nothing when no
        // test built the activity.
        main?.pause()?.stop()?.destroy()
    }

    /** Logs in with a saved score (Hubei, physics/chemistry/biology, 560, rank 12000) and opens tab 4. */
    private fun openMyTab(phone: String): MainActivity {
        TestApp.loginAs(phone)
        // blockingFirst waits for the update, so the score exists before MainActivity loads the
        // profile.
        RetrofitService.apiService.updateCustomer(mapOf("schoolProvinceId" to 382, "subjectType" to "7,8,9",
            "estimateScore" to 560, "studentRank" to 12000, "className" to "2025")).blockingFirst()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = main!!.get()
        // Selecting the bottom-navigation item switches the pager, and the fourth tab is pager
        // index 3.
        a.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_my
        return a
    }

    @Test
    fun myPageShowsProfileSavesNicknameAndOpensItsScreens() {
        val a = openMyTab("13920000010")
        assertEquals(3, a.findViewById<NoScrollViewPager>(R.id.view_pager).currentItem)
        val score = a.findViewById<TextView>(R.id.tv_my_gaokaofenshu)
        waitUntil { score.text.startsWith("560") }
        assertEquals("560分 · 排名12000", score.text.toString())
        // Each subject is followed by a space, which leaves one at the end of the text.
        assertEquals("湖北 · 物理 化学 生物 ", a.findViewById<TextView>(R.id.tv_my_student_info).text.toString())
        val nick = a.findViewById<EditText>(R.id.tv_nike)
        assertEquals("起个昵称", nick.text.toString())
        val badge = a.findViewById<ImageView>(R.id.iv_vip_tag)
        // The badge is identified by the resource id its drawable was created from, and it starts
        // on the non-VIP image.
        waitUntil { shadowOf(badge.drawable).createdFromResId == R.mipmap.my_vip_tap_n }

        // nickname: edit, save through updateUserInfo, the page reloads with it
        a.findViewById<ImageView>(R.id.iv_edit).performClick()
        nick.setText("小明")
        a.findViewById<ImageView>(R.id.iv_edit_save).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "昵称修改成功" }
        // Reading the customer back from the server confirms the nickname was stored and not only
        // shown.
        assertEquals("小明", RetrofitService.apiService.selectDcustomer().blockingFirst().data.studentName)

        // pull to refresh reloads the profile and the badge (granted meanwhile)
        TestApp.server.grantVip("13920000010", 3)
        // Both the VIP grant and this name change happen on the server without the page knowing,
        // so only a reload can show them.
        RetrofitService.apiService.updateUserInfo(mapOf("studentName" to "小红")).blockingFirst()
        // onRefresh is called directly on the fragment, cast to the listener interface, in place
        // of a swipe gesture.
        val frag = a.supportFragmentManager.fragments.first { it is MyFragment } as SwipeRefreshLayout.OnRefreshListener
        frag.onRefresh()
        waitUntil { nick.text.toString() == "小红" }
        waitUntil { shadowOf(badge.drawable).createdFromResId == R.mipmap.my_vip_tap_y }

        // each menu row opens its screen
        val rows = mapOf(R.id.ll_edit_score to EditScoreActivity::class.java, R.id.rl_login to SettingActivity::class.java,
            R.id.rl_yijianfankui to YiJianFanKuiActivity::class.java, R.id.rl_duihuan to DuihuanActivity::class.java,
            R.id.rl_order to OrderActivity::class.java, R.id.rl_ceping_center to CePingCenterActivity::class.java,
            R.id.rl_huiyunzhongxin to VIPPageActivity::class.java, R.id.iv_vip_tag to VIPPageActivity::class.java,
            R.id.rl_yonghu_xieyi to WebViewActivity::class.java, R.id.rl_yinsi to WebViewActivity::class.java)
        // nextStartedActivity pops one intent per click, so each assertion sees only the screen
        // that row started.
        for ((id, screen) in rows) {
            a.findViewById<android.view.View>(id).performClick()
            assertEquals(screen.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
        // the volunteer-table row switches to the scheme tab
        a.findViewById<android.view.View>(R.id.ll_zhiyuanbiao).performClick()
        // Index 2 is the scheme tab, and the switch happens asynchronously, hence the wait.
        waitUntil { a.findViewById<NoScrollViewPager>(R.id.view_pager).currentItem == 2 }
    }
}
