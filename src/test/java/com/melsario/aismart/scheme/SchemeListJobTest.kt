/*
 * A Robolectric test saves a table through insertScheme2, opens the fill-table tab of MainActivity
 * and finds the table as the first row of the list. Its PDF button sends an unentitled user to the
 * VIP page, and a tap on the row opens the detail with the table's id.
 */
package com.melsario.aismart.scheme

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.module.vip.VIPDetaIlsPageActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SchemeListJobTest : AppTest() {

    @Test
    fun myTablesListsOpensAndGatesThePdf() {
        schemeProfile("13940000002")
        // insertScheme2 returns the new table's id, which the detail intent must carry.
        val id = RetrofitService.apiService.insertScheme2(mapOf("gaokaoScore" to 600, "studentRank" to 1000,
            "batchNum" to "本科一批", "schemeName" to "测试志愿表")).blockingFirst().data
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The pause lets the main screen finish its start-up work before the tab is switched.
        pause()
        // Setting selectedItemId switches tabs as a tap on the bottom navigation would.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_filltable
        val list = main.findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("测试志愿表", texts(row(list, 0))[0])
        // the PDF button: not entitled -> the VIP page (card type 5)
        row(list, 0).findViewById<View>(R.id.tv_paidIn).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(VIPDetaIlsPageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // a row opens its detail
        clickRow(list, 0)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(SchemeDetailActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getStringExtra("schemeId"))
    }
}
