/*
 * A Robolectric test opens the detail of a table generated through the API and checks sharing and
 * sorting. Sharing with no WeChat installed gives a toast, and sorting an AI table asks for
 * confirmation and then opens the copy in SchemeDetailActivity2 marked as not AI.
 */
package com.melsario.aismart.scheme

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.module.scheme.SchemeDetailActivity2
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SchemeDetailJobTest : AppTest() {

    @Test
    fun aiTableShowsItsVolunteersSharesAndIsCopiedBeforeSorting() {
        val phone = "13940000003"
        schemeProfile(phone)
        TestApp.server.grantVip(phone, 3)
        // The table is generated with empty condition lists, and this works only after the VIP
        // grant above.
        val id = RetrofitService.apiService.generateScheme(mapOf("batch" to "本科一批", "occupationList" to listOf<String>(),
            "specialityList" to listOf<String>(), "cityList" to listOf<String>(), "multiple" to 1)).blockingFirst().data.schemeId
        val intent = Intent(RuntimeEnvironment.getApplication(), SchemeDetailActivity::class.java)
            .putExtra("schemeId", id).putExtra("ai", "1")
        val a = Robolectric.buildActivity(SchemeDetailActivity::class.java, intent).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao_detail)
        // Waiting for the first row means the detail has loaded before the buttons are used.
        row(list, 0)
        // share: WeChat is absent here
        a.findViewById<View>(R.id.ll_share).performClick()
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        // sort on an AI table: confirm, copyAiScheme, then the copy opens as SchemeDetailActivity2
        clickForPopup(a.findViewById(R.id.ll_sort))
        // Confirming leads to copyAiScheme, and the copy opens in its own screen.
        popup().contentView.findViewById<View>(R.id.but_ok).performClick()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SchemeDetailActivity2::class.java.name, next.component!!.className)
        // The copy's "ai" extra is "0", so it is handled as an ordinary table.
        assertEquals("0", next.getStringExtra("ai"))
    }
}
