/*
 * Tests the login screens under Robolectric and holds helpers that other tests in this package
 * share. LoginEvents records login events from EventBus, and passCaptcha completes the slider
 * captcha of the latest dialog. The Activity extensions type into, click and read views by id. One
 * test checks that each one-click screen starts its SMS fallback for a result and finishes when
 * that result comes back. The others walk SMS login through phone validation, captcha, code
 * request, agreement checkbox, wrong code and right code, first on one screen and then on the
 * two-step bottom screen.
 */
package com.melsario.aismart.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.luozm.captcha.Captcha
import com.melsario.aismart.AppTest
import com.melsario.aismart.R
import com.melsario.aismart.TestApp
import com.melsario.aismart.event.LoginEvent
import com.melsario.aismart.module.login.LoginActivity
import com.melsario.aismart.module.login.LoginBottomActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity
import com.melsario.aismart.module.login.OneKeyLoginActivity2
import com.melsario.aismart.waitUntil
import com.yechaoa.yutilskt.SpUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Records the LoginEvents the app posts. */
class LoginEvents {
    /**
     * Event types are kept in posting order, and tests compare the whole list, so a single login
     * must yield exactly [1].
     */
    val seen = mutableListOf<Int>()
    @Subscribe fun on(e: LoginEvent) { seen.add(e.type) }
}

/** Slides the captcha of the latest dialog onto its slot and lets go. */
fun passCaptcha() {
    // The captcha is taken from the most recent dialog, so the click that opens it must come
    // first.
    val captcha = ShadowDialog.getLatestDialog().findViewById<Captcha>(R.id.captCha)
    // The target position is parsed from the first child's content description, so a description
    // of slot 120/300 gives 120.
    val slot = captcha.getChildAt(0).contentDescription.toString().substringAfter("slot ").substringBefore("/").toInt()
    val bar = captcha.getChildAt(1) as SeekBar
    // Setting progress in code does not call the start and stop tracking callbacks, so the
    // listener is read from SeekBar's private field and driven through start, move and stop by
    // hand.
    val listener = ReflectionHelpers.getField<SeekBar.OnSeekBarChangeListener>(bar, "mOnSeekBarChangeListener")
    listener.onStartTrackingTouch(bar)
    bar.progress = slot
    listener.onStopTrackingTouch(bar)
}

fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
fun Activity.click(id: Int) = findViewById<View>(id).performClick()
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** One-click login falls back to SMS login; SMS login in its two screens. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : AppTest() {

    private val events = LoginEvents()

    @Before fun register() { TestApp.server; EventBus.getDefault().register(events) }
    @After fun unregister() { EventBus.getDefault().unregister(events) }

    @Test
    fun oneClickLoginFailsOverToSmsLoginAndClosesWhenItReturns() {
        // Each one-click screen is paired with the SMS screen it must start for a result.
        for ((oneClick, fallback) in listOf(OneKeyLoginActivity::class.java to LoginActivity::class.java,
                OneKeyLoginActivity2::class.java to LoginBottomActivity::class.java)) {
            val a = Robolectric.buildActivity(oneClick).setup().get()
            val sms = shadowOf(a).nextStartedActivityForResult
            assertEquals(fallback.name, sms.intent.component!!.className)
            assertFalse(a.isFinishing)
            // Even a cancelled result from SMS login finishes the one-click screen.
            shadowOf(a).receiveResult(sms.intent, Activity.RESULT_CANCELED, null)
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun smsLogin() {
        val phone = "13920000001"
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.click(R.id.tv_other_login)
        // A seven-digit number is rejected with a format toast before any captcha dialog is
        // created.
        a.type(R.id.et_username, "1392000")
        a.click(R.id.tv_get_code)
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() == null)

        a.type(R.id.et_username, phone)
        a.click(R.id.tv_get_code)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Passing the captcha closes the dialog and lets the code request go out.
        passCaptcha()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Waits until the server holds a code and the button shows its countdown label.
        waitUntil { TestApp.server.lastCode(phone) != null && a.text(R.id.tv_get_code).endsWith("s重新发送") }
        val code = TestApp.server.lastCode(phone)

        a.type(R.id.et_password, code)
        a.click(R.id.btn_other_login)
        // Without the agreement checkbox, submitting is refused before any request is made.
        assertEquals("请先勾选同意选项", ShadowToast.getTextOfLatestToast())
        a.click(R.id.iv_checkbox)
        // 000000 unless the real code is 000000, in which case 111111, so this guess is always
        // wrong.
        a.type(R.id.et_password, if (code == "000000") "111111" else "000000")
        a.click(R.id.btn_other_login)
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(SpUtil.getBoolean("isLogin"))

        a.type(R.id.et_password, code)
        a.click(R.id.btn_other_login)
        waitUntil { a.isFinishing }
        assertTrue(SpUtil.getBoolean("isLogin"))
        assertTrue(SpUtil.getString("token").isNotEmpty())
        // Only the successful attempt posts an event, so there is exactly one event of type 1.
        assertEquals(listOf(1), events.seen)
    }

    @Test
    fun smsLoginInTwoSteps() {
        val phone = "13920000002"
        // The bottom screen asks for the phone first and the code second, with one button serving
        // both steps.
        val a = Robolectric.buildActivity(LoginBottomActivity::class.java).setup().get()
        a.type(R.id.et_username, phone)
        a.click(R.id.btn_other_login)
        assertEquals("请先勾选同意选项", ShadowToast.getTextOfLatestToast())
        a.click(R.id.iv_checkbox)
        a.click(R.id.btn_other_login)
        passCaptcha()
        // After the captcha the phone row hides, the code row shows and the button is relabelled
        // for the second step.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_phone).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_password).visibility)
        assertEquals("登录", a.text(R.id.btn_other_login))
        waitUntil { TestApp.server.lastCode(phone) != null && a.text(R.id.tv_get_code).endsWith("s重新发送") }

        a.type(R.id.et_password, TestApp.server.lastCode(phone))
        a.click(R.id.btn_other_login)
        waitUntil { a.isFinishing }
        assertTrue(SpUtil.getBoolean("isLogin"))
        assertEquals(listOf(1), events.seen)
    }
}
