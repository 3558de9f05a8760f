/*
 * Robolectric tests drive the AI volunteer-filling screen against the test server: a saved profile
 * fills the score, each condition popup is opened, picked and confirmed, and generation is then
 * tried unentitled, with an empty score, and entitled through to the scheme detail. The top-level
 * helpers are shared by the other tests in this package, and they work on one piece of state, the
 * application's latest popup window. clickForPopup compares that window by identity before and
 * after a click to see that a new one opened, and it calls pause first so the click is not taken
 * as a double tap.
 */
package com.melsario.aismart.scheme

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.labels.LabelsView
import com.google.gson.Gson
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.GenerateScheme
import com.melsario.aismart.module.aivolunteerfill.AiInputActivity
import com.melsario.aismart.module.aivolunteerfill.GenerateSchemeObserver
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.melsario.aismart.module.vip.VIPDetaIlsPageActivity
import com.melsario.aismart.texts
import com.melsario.aismart.waitUntil
import com.yechaoa.yutilskt.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The user's profile as EditScoreActivity saves it and HomeFragment keeps it under "dcustomer". */
fun schemeProfile(phone: String, provinceId: Int = 381, subjectType: String = "2") {
    // Logging in first makes updateCustomer save the profile for this phone's user.
    TestApp.loginAs(phone)
    // blockingFirst waits for the server's reply; the estimateScore of 600 sent here is what the
    // first test expects to find already in the score field.
    val d = RetrofitService.apiService.updateCustomer(mapOf("schoolProvinceId" to provinceId, "estimateScore" to 600,
        "className" to "2025", "subjectType" to subjectType)).blockingFirst().data
    SpUtil.setString("dcustomer", Gson().toJson(d))
}

/** Moves the main clock past NoDoubleClickListener's 1500 ms, as a user's pause between taps does. */
fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))

/**
 * Null until any popup has been shown; callers compare it by identity, since an earlier popup
 * stays the latest until a new one replaces it.
 */
fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

/** Clicks [v] and waits until a new popup is up. */
fun clickForPopup(v: View) {
    // Captured before the click so that a popup still showing from an earlier step does not end
    // the wait.
    val before = popup()
    pause()
    v.performClick()
    waitUntil { popup() !== before && popup()?.isShowing == true }
}

/**
 * Rows are bound only after the adapter gets its data and lays out, so the method waits for a
 * holder at position i; the non-null assertion holds once the wait returns.
 */
fun row(rv: RecyclerView, i: Int): View {
    waitUntil { rv.findViewHolderForAdapterPosition(i) != null }
    return rv.findViewHolderForAdapterPosition(i)!!.itemView
}

fun clickRow(rv: RecyclerView, i: Int) = row(rv, i).performClick()

@RunWith(RobolectricTestRunner::class)
class AiFillJobTest : AppTest() {

    @Test
    fun aiFillingChoosesConditionsThenIsGatedThenGeneratesATable() {
        val phone = "13940000001"
        schemeProfile(phone)
        val a = Robolectric.buildActivity(AiInputActivity::class.java).setup().get()
        // The score field is prefilled from the profile stored by schemeProfile.
        assertEquals("600", a.findViewById<TextView>(R.id.et_gaokao_score).text.toString())
        // batch
        clickForPopup(a.findViewById(R.id.rl_batch))
        val batches = popup().contentView.findViewById<RecyclerView>(R.id.recycler_batch)
        // Row 1 of the batch list is the pick; confirming it writes 本科二批 into the batch label.
        clickRow(batches, 1)
        popup().contentView.findViewById<View>(R.id.bt_batch_ok).performClick()
        assertEquals("本科二批", a.findViewById<TextView>(R.id.tv_batchNum).text.toString())
        // subjects (Henan: 文/理)
        clickForPopup(a.findViewById(R.id.rl_subject))
        val subject = popup().contentView.findViewById<TextView>(R.id.tv_wenke)
        // The subject popup closes on a single tap with no confirm button, and the label takes
        // that option's text.
        subject.performClick()
        assertEquals(subject.text.toString(), a.findViewById<TextView>(R.id.tv_kemu).text.toString())
        // cities: one hot city, confirmed
        clickForPopup(a.findViewById(R.id.rl_city))
        val hot = popup().contentView.findViewById<RecyclerView>(R.id.recycler_new_city_tab1)
        // The city's name is read from the first text of the row before it is clicked; the label
        // shows it with 市 appended.
        val city = texts(row(hot, 0))[0]
        clickRow(hot, 0)
        popup().contentView.findViewById<View>(R.id.tv_queding).performClick()
        assertEquals(city + "市", a.findViewById<TextView>(R.id.tv_city).text.toString())
        // speciality tendency: the 医学 tag shows its groups; the first speciality of the first group, confirmed
        clickForPopup(a.findViewById(R.id.tv_speciality))
        val groups = popup().contentView.findViewById<RecyclerView>(R.id.recycler_tab2)
        waitUntil { groups.adapter?.itemCount ?: 0 > 0 } // the first tag's groups, asked for as the popup opened
        popup().contentView.findViewById<View>(R.id.tv_clean_sp).performClick()   // clearing before the chosen list was ever opened
        // Row 1 of the tag strip is the 医学 tag, so the wait below ends only once the group list
        // has swapped to groups starting with 临床医学类.
        clickRow(popup().contentView.findViewById(R.id.recycleview_top), 1)
        waitUntil { groups.findViewHolderForAdapterPosition(0)?.let { texts(it.itemView) }?.firstOrNull()?.startsWith("临床医学类") == true }
        val items = row(groups, 0).findViewById<RecyclerView>(R.id.recycler_speciality)
        val speciality = row(items, 0).findViewById<TextView>(R.id.school_name).text.toString()
        clickRow(items, 0)
        popup().contentView.findViewById<View>(R.id.tv_queding).performClick()
        // The label keeps only the part of the speciality's name before the first "-".
        assertEquals(speciality.substringBefore("-"), a.findViewById<TextView>(R.id.tv_speciality).text.toString())
        // career
        clickForPopup(a.findViewById(R.id.rl_zhiye))
        val careers = popup().contentView.findViewById<LabelsView>(R.id.labels)
        careers.getChildAt(0).performClick()
        // The label's text is read after the click, and the same text must appear in the career
        // field once confirmed.
        val career = (careers.getChildAt(0) as TextView).text.toString()
        popup().contentView.findViewById<View>(R.id.tvQueding).performClick()
        assertEquals(career, a.findViewById<TextView>(R.id.tv_zhiye).text.toString())
        // university type
        clickForPopup(a.findViewById(R.id.rl_university_type))
        val types = popup().contentView.findViewById<LabelsView>(R.id.labels)
        types.getChildAt(0).performClick()
        // The university type is confirmed without a check; it only completes the conditions
        // before generating.
        popup().contentView.findViewById<View>(R.id.tvQueding).performClick()
        // scheme type
        a.findViewById<View>(R.id.iv_double).performClick()
        // generate: not entitled -> the plan's VIP page (card type 3)
        pause()
        a.findViewById<View>(R.id.ll_bottom).performClick()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        // Unentitled, generating opens the VIP page instead of running.
        assertEquals(VIPDetaIlsPageActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // entitled; an empty score is refused
        TestApp.server.grantVip(phone, 3)
        val score = a.findViewById<TextView>(R.id.et_gaokao_score)
        score.text = ""
        pause()
        a.findViewById<View>(R.id.ll_bottom).performClick()
        // With entitlement, an empty score is refused by a toast before anything is sent.
        waitUntil { ShadowToast.getTextOfLatestToast() == "请输入正确分数" }
        score.text = "600"
        pause()
        a.findViewById<View>(R.id.ll_bottom).performClick()
        // the animation plays once; Robolectric's SDK 35 window never reports itself shown, so the GIF's view is
        // told it is visible, as a shown window tells it
        val gif = a.findViewById<ImageView>(R.id.ai_iamge)
        waitUntil { gif.drawable != null }
        // Captured before the animation ends, so that the wait below sees only the result popup.
        val before = popup()
        gif.onVisibilityAggregated(true)
        // its end sends generateScheme with the chosen conditions; the sample data fills the table in part: the fail popup
        waitUntil { popup() !== before && popup()?.isShowing == true }
        // The animation's overlay is hidden once the result arrives.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ai_git_bg_view).visibility)
        // tv_buy on the fail popup opens the detail of the partly filled table.
        popup().contentView.findViewById<View>(R.id.tv_buy).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(SchemeDetailActivity::class.java.name, detail.component!!.className)
        // The extra "ai" is "1" for a generated table.
        assertEquals("1", detail.getStringExtra("ai"))
        // The scheme is read back from the server to check that it kept the batch chosen above.
        val scheme = RetrofitService.apiService.selectSchemeDetail(detail.getStringExtra("schemeId")!!).blockingFirst().data
        assertEquals("本科二批", scheme.batchNum)
        assertTrue(a.isFinishing)
    }

    @Test
    fun aFullGeneratedTableOpensItsDetailWithoutThePopup() {
        schemeProfile("13940000002")
        val a = Robolectric.buildActivity(AiInputActivity::class.java).setup().get()
        val before = popup()
        // Feeding a reply straight to the observer skips the network and the animation;
        // GenerateScheme(true, "77") makes it start the detail for id "77" at once.
        GenerateSchemeObserver(a).onNext(BaseBean("", 1, GenerateScheme(true, "77")))
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(SchemeDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("77", detail.getStringExtra("schemeId"))
        assertTrue(a.isFinishing)
        // The popup is still the one from before, so no fail popup opened.
        assertTrue(popup() === before)
    }
}
