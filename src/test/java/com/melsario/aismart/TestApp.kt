package com.melsario.aismart

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import aismart.server.BackendServer
import com.melsario.aismart.module.login.LoginModel
import com.yechaoa.yutilskt.SpUtil
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The backend stand-in, started once in the test JVM; the app's base-URL setting points at it. */
object TestApp {
    val server: BackendServer by lazy {
        BackendServer().also {
            it.start(0, File("stubs/server/data"))
            System.setProperty("aismart.api.base", "http://127.0.0.1:${it.port()}/")
        }
    }

    /** Logs in through the app's own login model, as LoginActivity does, and keeps the token. */
    fun loginAs(phone: String) {
        server
        val model = LoginModel()
        model.sendMessage(phone).blockingFirst()
        val token = model.login(phone, server.lastCode(phone), 1).blockingFirst()
        SpUtil.setString("token", token.data.tokenId)
        SpUtil.setBoolean("isLogin", true)
    }
}

/**
 * Runs the main looper, its clock moving with real time, until [cond] holds, while the app's requests
 * answer on their own threads.
 */
fun waitUntil(ms: Long = 8000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** The texts of the visible TextViews under [v], in layout order. */
fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

fun texts(a: Activity): List<String> = texts(a.window.decorView)
