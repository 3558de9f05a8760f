/*
 * Robolectric tests of SplashActivity's consent flow. A first launch shows the consent popup: its
 * two links open WebViewActivity with the agreement and the privacy policy, agreeing stores
 * isFirst as true and lets the user continue, and exiting finishes the splash without storing it.
 * With isFirst already true and a logged-in user, the splash opens MainActivity by itself after a
 * delay.
 */
package com.melsario.aismart.start

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.splash.SplashActivity
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.waitUntil
import com.yechaoa.yutilskt.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** First launch: consent popup, its links, agree / exit, continue; a later launch goes on by itself. */
@RunWith(RobolectricTestRunner::class)
class SplashJobsTest : AppTest() {

    /**
     * Builds the splash and waits for the consent popup, which shows after setup returns.
     */
    private fun consentPopup(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        return splash
    }

    /**
     * Read again each time, so it always gives the latest popup window.
     */
    private val popup get() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun firstLaunchConsentLinksAgreeAndContinue() {
        val splash = consentPopup()
        val policy = popup.contentView.findViewById<TextView>(R.id.tv_policy)
        // Each ClickableSpan in the policy text is one link, and both are clicked in the order of
        // the text.
        val links = (policy.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        val titles = links.map { link ->
            link.onClick(policy)
            val page = shadowOf(splash).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            // The started intent is used to build the web page, so the title checked is the one
            // the page shows.
            val web = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
            web.findViewById<TextView>(R.id.tv_title).text.toString()
        }
        assertEquals(listOf("用户服务协议", "隐私政策"), titles)

        popup.contentView.findViewById<Button>(R.id.btn_agree).performClick()
        assertFalse(popup.isShowing)
        // Agreeing stores consent under isFirst.
        assertTrue(SpUtil.getBoolean("isFirst"))
        // The splash stays open after agreeing until the user continues.
        assertFalse(splash.isFinishing)

        splash.findViewById<Button>(R.id.but_click_now).performClick()
        // the latest start first: login over the main screen
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Without a login, continuing starts both screens and the splash finishes.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun exitClosesTheAppAndLaterLaunchGoesOnByItself() {
        val first = consentPopup()
        popup.contentView.findViewById<Button>(R.id.btn_out).performClick()
        assertTrue(first.isFinishing)
        // Exiting stores no consent, so the next launch would show the popup again.
        assertFalse(SpUtil.getBoolean("isFirst"))
        // Exiting starts no activity.
        assertNull(shadowOf(first).nextStartedActivity)

        // consent given before, logged in: no popup, MainActivity alone after the short wait
        TestApp.loginAs("13910000001")
        // isFirst set to true stands for consent given at an earlier launch.
        SpUtil.setBoolean("isFirst", true)
        val later = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash goes on after a short delay, so the test waits for it to finish.
        waitUntil { later.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
        // Only MainActivity was started: a logged-in user is not sent to the login screen.
        assertNull(shadowOf(later).nextStartedActivity)
    }
}
