/*
 * Robolectric tests cover the sort, edit and PDF screens of a table generated through the API.
 * Every check reads the table back from the server: unis gives the universities in saved order and
 * specs gives the first university's specialities. A step is saved only after its confirm popup,
 * so each check waits for the server to show the new order. The edit test keeps a detail screen
 * open to see that it reloads after a deletion.
 */
package com.melsario.aismart.scheme

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.module.scheme.SchemeEditActivity
import com.melsario.aismart.module.scheme.SchemeSortActivity
import com.melsario.aismart.module.webview.WebViewPDFActivity
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SchemeSortEditPdfJobTest : AppTest() {

    /** An AI table with volunteers, made through the app's own API. */
    private fun table(phone: String): String {
        schemeProfile(phone)
        // The VIP grant must come before generateScheme, which is refused otherwise.
        TestApp.server.grantVip(phone, 3)
        return RetrofitService.apiService.generateScheme(mapOf("batch" to "本科一批", "occupationList" to listOf<String>(),
            "specialityList" to listOf<String>(), "cityList" to listOf<String>(), "multiple" to 1)).blockingFirst().data.schemeId
    }

    /**
     * Each university row is named by its first speciality's universityName, so the list follows
     * the saved order of universities.
     */
    private fun unis(id: String) = RetrofitService.apiService.selectSchemeDetail(id).blockingFirst().data
        .schemeDetailUniversityVoList.map { it.specialityList[0].universityName }

    private fun specs(id: String) = RetrofitService.apiService.selectSchemeDetail(id).blockingFirst().data
        .schemeDetailUniversityVoList[0].specialityList.map { it.specialityName }

    /**
     * These intents mark the table as not AI with "ai" set to "0".
     */
    private fun intent(cls: Class<*>, id: String) =
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra("schemeId", id).putExtra("ai", "0")

    /**
     * Clicks the OK button of the latest popup, the confirmation each save asks for.
     */
    private fun confirm() = popup().contentView.findViewById<View>(R.id.but_ok).performClick()

    @Test
    fun sortMovesAUniversityToTopSavesSpecialitiesAndAiSorts() {
        val id = table("13940000071")
        val before = unis(id)
        val a = Robolectric.buildActivity(SchemeSortActivity::class.java, intent(SchemeSortActivity::class.java, id)).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao_detail)
        // 置顶 the second university, then save
        row(list, 1).findViewById<View>(R.id.tv_top).performClick()
        clickForPopup(a.findViewById(R.id.ll_sort_ok_detail))
        confirm()
        waitUntil { unis(id)[0] == before[1] }
        assertEquals(listOf(before[1], before[0]) + before.drop(2), unis(id))
        // the specialities of the first university: their popup saves their order
        clickForPopup(row(list, 0).findViewById(R.id.tv_scheme_sort_zhankai))
        val pop = popup()
        val specs = specs(id)
        // drag the second speciality above the first through the popup's ItemTouchHelper callback
        val rv = pop.contentView.findViewById<RecyclerView>(R.id.recycler_sort)
        // The popup's ItemTouchHelper is its first item decoration; its private mCallback is read
        // by reflection so that a drag can be made without touch events.
        val cb = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(rv.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // This waits until rows 0 and 1 are bound, since onMove needs both holders.
        row(rv, 1)
        // onMove with row 1 as source and row 0 as target swaps the first two specialities in the
        // adapter.
        cb.onMove(rv, rv.findViewHolderForAdapterPosition(1)!!, rv.findViewHolderForAdapterPosition(0)!!)
        clickForPopup(pop.contentView.findViewById(R.id.bt_ok))
        confirm()
        waitUntil { specs(id) == listOf(specs[1], specs[0]) + specs.drop(2) }
        // AI sort restores the server's order
        a.findViewById<View>(R.id.ll_ai_sort).performClick()
        // AI sort brings back the order of universities that the server generated.
        waitUntil { unis(id) == before }
    }

    @Test
    fun editDeletesChosenVolunteersAndTheDetailReloads() {
        val id = table("13940000072")
        val detail = Robolectric.buildActivity(SchemeDetailActivity::class.java, intent(SchemeDetailActivity::class.java, id)).setup().get()
        val shown = detail.findViewById<RecyclerView>(R.id.recycler_zhiyuanbiao_detail)
        row(shown, 0)
        // n is the detail's row count before the edit, and one deletion should leave n - 1.
        val n = shown.adapter!!.itemCount
        val a = Robolectric.buildActivity(SchemeEditActivity::class.java, intent(SchemeEditActivity::class.java, id)).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_scheme_edit)
        // Clicking row 0 selects that volunteer for deletion.
        clickRow(list, 0)
        clickForPopup(a.findViewById(R.id.ll_delete_ok))
        confirm()
        // The edit screen finishes after the deletion is confirmed.
        waitUntil { a.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(n - 1, unis(id).size)
        // The detail screen built first reloads and shows one row fewer.
        waitUntil { shown.adapter!!.itemCount == n - 1 }
    }

    @Test
    fun pdfLoadsTheReportPageForTheTable() {
        val id = table("13940000073")
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewPDFActivity::class.java)
            .putExtra("schemaId", id).putExtra("title", "我的表")
        val c = Robolectric.buildActivity(WebViewPDFActivity::class.java, intent).setup()
        val a = c.get()
        // The WebView's last loaded URL carries the table id as its id query parameter.
        assertTrue(shadowOf(a.findViewById<WebView>(R.id.my_webview)).lastLoadedUrl.contains("?id=$id"))
        // back leaves the screen: it is destroyed without a crash
        a.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(a.isFinishing)
        // The controller takes the finished activity through pause, stop and destroy, as the
        // system would.
        c.pause().stop().destroy()
        // share (iv_share) renders through PdfDocument, which needs native graphics: not run here
    }
}
