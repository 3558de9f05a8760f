/*
 * Runs the app end to end in a single test. It logs in against BackendServer, builds
 * SplashActivity, waits for the consent popup and agrees, taps through, and then builds
 * MainActivity from the intent the splash started. It prints the texts of the popup and the home
 * tab and asserts nothing about them.
 */
package com.melsario.aismart

import android.content.Intent
import android.widget.Button
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/**
 * The start (README): the backend stand-in, then the app through its manifest under Robolectric:
 * App, SplashActivity, the consent popup agreed, on to MainActivity on the home tab, printing what it shows.
 * Named so that the plain test run leaves it out; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp : AppTest() {

    @Test
    fun start() {
        // The aismart.phone system property overrides the phone number used for login.
        TestApp.loginAs(System.getProperty("aismart.phone", "13800000000"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The popup appears asynchronously, so the looper keeps running until Robolectric records
        // a popup window that is showing.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        println("== consent popup ==\n" + texts(popup.contentView).joinToString("\n"))
        popup.contentView.findViewById<Button>(R.id.btn_agree)!!.performClick()
        splash.findViewById<Button>(R.id.but_click_now).performClick()
        val next: Intent = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // More than 20 visible texts is the sign that the home screen has filled in; settle then
        // lets the remaining requests land before the fragment is read.
        waitUntil(15000) { texts(main).size > 20 }
        InFlight.settle()
        // The first fragment in the manager is read as the home tab.
        val home = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first().requireView()
        println("== MainActivity, home tab ==\n" + texts(home).joinToString("\n"))
    }
}
