/*
 * Tests of MainActivity's bottom navigation and back key. Tabs that need a login start
 * OneKeyLoginActivity and leave the home tab and page 0 selected, until TestApp.loginAs is called;
 * after that, each tab maps to a ViewPager page. The GPT tab's title comes from the server, and a
 * base URL that cannot be reached shows the local fallback. A security manager turns System.exit
 * into an exception so that the back key's exit can be asserted.
 */
package com.melsario.aismart.start

import android.view.KeyEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.security.Permission

/** Main tabs: login-guarded tabs, the GPT tab title from the server (fallback on error), back twice leaves. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest : AppTest() {

    /**
     * Builds MainActivity through create, start, resume and visible.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun MainActivity.nav() = findViewById<BottomNavigationView>(R.id.bottom_navigation)
    private fun MainActivity.tap(id: Int) = nav().findViewById<View>(id).performClick()
    /**
     * The ViewPager's current page index shows which tab content is on screen.
     */
    private fun MainActivity.page() = findViewById<ViewPager>(R.id.view_pager).currentItem

    @Test
    fun loggedOutTabsAskForLoginAndStayLoggedInTabsOpen() {
        // TestApp.server is read before MainActivity is built so that the test server is in place
        // for the title request.
        TestApp.server
        val main = main()
        // Waiting for the server's title means the start-up request is done before the tabs are
        // tapped.
        waitUntil { main.nav().menu.findItem(R.id.navigation_search).title == "问GPT" }
        for (id in listOf(R.id.navigation_search, R.id.navigation_filltable, R.id.navigation_my)) {
            main.tap(id)
            assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            assertEquals(R.id.navigation_home, main.nav().selectedItemId)
            // The refused tab leaves both the selection and the page on home.
            assertEquals(0, main.page())
        }

        TestApp.loginAs("13910000002")
        val pages = listOf(R.id.navigation_search, R.id.navigation_filltable, R.id.navigation_my, R.id.navigation_home).map { id ->
            main.tap(id)
            assertEquals(id, main.nav().selectedItemId)
            main.page()
        }
        // The tabs map to pages 1, 2, 3 and back to 0 for home.
        assertEquals(listOf(1, 2, 3, 0), pages)
        // A logged-in user's taps start no activity.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun gptTitleFallsBackWhenTheServerFails() {
        // The server is read first and the current base URL is then kept so that the finally block
        // can restore it for later tests.
        val base = TestApp.server.let { System.getProperty("aismart.api.base") }
        // Nothing listens on port 1 of the loopback address, so the title request fails and the
        // fallback title is used.
        System.setProperty("aismart.api.base", "http://127.0.0.1:1/")
        try {
            val main = main()
            waitUntil { main.nav().menu.findItem(R.id.navigation_search).title == "高考报考" }
        } finally {
            System.setProperty("aismart.api.base", base)
        }
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        TestApp.server
        val main = main()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // the exit itself is caught here, so the test JVM lives on
        val old = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // checkPermission accepts everything so that only exit is blocked, and the old manager
            // can be set back in finally.
            override fun checkPermission(perm: Permission) {}
            // Every System.exit call throws instead of stopping the JVM, and the message carries
            // the status.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
            // Sleeping 2100 ms puts the second press outside the two-second window, so it counts
            // as a first press again.
            Thread.sleep(2100)
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
            // That press only shows the toast again and the activity stays.
            assertFalse(main.isFinishing)
            // A third press within two seconds calls System.exit, which the manager turns into the
            // SecurityException caught below; reaching the next line means no exit was called.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
            throw AssertionError("no exit")
        } catch (e: SecurityException) {
            // The app exits with status 0.
            assertEquals("exit 0", e.message)
        } finally {
            System.setSecurityManager(old)
        }
        // The activity is finished as well as calling exit.
        assertTrue(main.isFinishing)
    }
}
