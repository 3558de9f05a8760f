/*
 * Tests account screens reached from the My tab: settings (update check, about page, logout),
 * deregistration with an SMS code, feedback with its length and token checks, and the web page
 * screen. A LoginEvents subscriber is registered on the default EventBus before each test and
 * unregistered after, so events posted during logout land in events.seen. fromMy logs in, builds
 * MainActivity, taps a row and returns the intent it started; the tests hand that intent to
 * Robolectric.buildActivity to create the target screen.
 */
package com.melsario.aismart.login

import android.app.AlertDialog
import android.content.Intent
import android.widget.TextView
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.module.MainActivity
import com.melsario.aismart.module.login.LoginActivity
import com.melsario.aismart.module.login.LoginOffActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.login.SettingActivity
import com.melsario.aismart.module.login.YiJianFanKuiActivity
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.module.webview.WebViewActivity2
import com.melsario.aismart.waitUntil
import com.yechaoa.yutilskt.SpUtil
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Settings, deregistration, feedback, web page. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTest() {

    /**
     * JUnit builds a new test instance for each test, so seen starts empty every time.
     */
    private val events = LoginEvents()

    @Before fun register() { TestApp.server; EventBus.getDefault().register(events) }
    @After fun unregister() { EventBus.getDefault().unregister(events) }

    /** The screen My's row [id] opens, logged in as [phone]. */
    private fun fromMy(phone: String, id: Int): Intent {
        // Logging in before MainActivity is built means the screen starts logged in.
        TestApp.loginAs(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(id)
        // nextStartedActivity removes the intent from the queue; if the tap started nothing it is
        // null, and cls() would then throw.
        return shadowOf(main).nextStartedActivity
    }

    private fun Intent.cls() = component!!.className

    @Test
    fun settingsUpdateAboutAndLogout() {
        val s = Robolectric.buildActivity(SettingActivity::class.java, fromMy("13920000011", R.id.rl_login)).setup().get()
        s.click(R.id.tv_update)
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前为最新版本" }
        // Setting the installed versionCode to 0 makes the same update check report a newer
        // version, now as a dialog instead of a toast.
        shadowOf(s.packageManager).getInternalMutablePackageInfo(s.packageName).versionCode = 0
        s.click(R.id.tv_update)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("发现新版本 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        s.click(R.id.rl_aboutus)
        val about = shadowOf(s).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, about.cls())
        assertEquals("关于我们", about.getStringExtra("title"))

        s.click(R.id.btn_login_out)
        // The logout confirmation is a PopupWindow, read through the application's shadow.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("确定退出？", pop.contentView.findViewById<TextView>(R.id.tv_info).text.toString())
        pop.contentView.findViewById<android.view.View>(R.id.but_ok).performClick()
        assertFalse(SpUtil.getBoolean("isLogin"))
        assertEquals("", SpUtil.getString("token"))
        // Logout must post exactly one event, with the value 2.
        assertEquals(listOf(2), events.seen)
        assertEquals(OneKeyLoginActivity::class.java.name, shadowOf(s).nextStartedActivity.cls())
        assertTrue(s.isFinishing)
    }

    @Test
    fun deregisterWithTheSmsCode() {
        val phone = "13920000012"
        TestApp.loginAs(phone)
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        s.click(R.id.rl_loginoff)
        val off = Robolectric.buildActivity(LoginOffActivity::class.java, shadowOf(s).nextStartedActivity).setup().get()
        waitUntil { off.text(R.id.et_username) == phone }
        off.click(R.id.tv_get_code)
        waitUntil { ShadowToast.getTextOfLatestToast() == "已发送验证码" }
        // The server records the code it sent for each phone, so the test can type the real one.
        val code = TestApp.server.lastCode(phone)
        // The agreement box is ticked before confirming.
        off.click(R.id.iv_checkbox)

        // Types the code, taps confirm, builds the WebViewActivity2 it starts and taps its tv_ok,
        // which sends the deregistration.
        fun confirm(c: String): WebViewActivity2 {
            off.type(R.id.et_password, c)
            off.click(R.id.btn_loginoff)
            return Robolectric.buildActivity(WebViewActivity2::class.java, shadowOf(off).nextStartedActivity).setup().get()
                .also { it.click(R.id.tv_ok) }
        }
        // Picks a six-digit code that cannot equal the one that was sent.
        val wrong = confirm(if (code == "000000") "111111" else "000000")
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(SpUtil.getBoolean("isLogin"))
        // After a wrong code the user stays logged in and the confirm page stays open.
        assertFalse(wrong.isFinishing)

        val ok = confirm(code)
        assertEquals("注销示例AI志愿填报服务", ok.text(R.id.tv_title))
        assertEquals("https://crm.provider.example/policy/?type=3", shadowOf(ok.webView).lastLoadedUrl)
        waitUntil { ok.isFinishing }
        assertEquals("账号注销成功", ShadowToast.getTextOfLatestToast())
        assertFalse(SpUtil.getBoolean("isLogin"))
        assertEquals(LoginActivity::class.java.name, shadowOf(ok).nextStartedActivity.cls())
        assertTrue(off.isFinishing)
    }

    @Test
    fun feedbackFiveToFourHundredCharactersIsStored() {
        val phone = "13920000013"
        val f = Robolectric.buildActivity(YiJianFanKuiActivity::class.java, fromMy(phone, R.id.rl_yijianfankui)).setup().get()
        // "太短了" has 3 characters, below the minimum of 5; 401 characters is one over the maximum
        // of 400.
        for (bad in listOf("太短了", "长".repeat(401))) {
            f.type(R.id.fankui_edit_text, bad)
            // Resetting first makes the latest toast come from this click alone.
            ShadowToast.reset()
            f.click(R.id.btn_ti_jiao)
            assertEquals("输入字数限制5～400字", ShadowToast.getTextOfLatestToast())
        }
        f.type(R.id.fankui_edit_text, "希望能多收录一些院校")
        // refused (the token no longer valid): the screen stays and says why
        val token = SpUtil.getString("token")
        SpUtil.setString("token", "expired")
        f.click(R.id.btn_ti_jiao)
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录已过期，请重新登录" }
        assertFalse(f.isFinishing)
        // Restoring the saved token lets the same text be sent again and accepted.
        SpUtil.setString("token", token)
        f.click(R.id.btn_ti_jiao)
        waitUntil { f.isFinishing }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        // The server stores each piece of feedback under the phone that sent it.
        assertEquals(listOf("希望能多收录一些院校"), TestApp.server.feedbackOf(phone))
    }

    @Test
    fun webPageShowsItsTitleAndLoadsItsAddress() {
        // Each page's javaScriptEnabled value becomes its entry in the list, in order.
        val pages = listOf("https://crm.vendor.example/policy/?type=4", "https://site.example/policy/?type=1").map { url ->
            val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
                .putExtra("vrurl", url).putExtra("title", "页$url")
            val w = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            assertEquals("页$url", w.text(R.id.tv_title))
            assertEquals(url, shadowOf(w.webView).lastLoadedUrl)
            // As the last expression of the lambda, this value is what map collects.
            w.webView!!.settings.javaScriptEnabled
        }
        // JavaScript only for the trusted host
        assertEquals(listOf(true, false), pages)
    }
}
