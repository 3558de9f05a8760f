/*
 * Shared harness for the Robolectric tests. TestApp starts BackendServer lazily and points the
 * app's base-URL property at it, then logs in through the app's own LoginModel. InFlight swaps
 * RxJava's io scheduler for a counted pool so tests can wait until requests finish. AppTest
 * installs that pool before each test and settles and resets after it, while waitUntil and texts
 * drive the main looper and read screens. The server must start before anything reads
 * aismart.api.base, and loginAs makes sure of that by touching server first.
 */
package com.melsario.aismart

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import aismart.server.BackendServer
import com.melsario.aismart.module.login.LoginModel
import com.yechaoa.yutilskt.SpUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** The backend stand-in, started once in the test JVM; the app's base-URL setting points at it. */
object TestApp {
    val server: BackendServer by lazy {
        BackendServer().also {
            // Port 0 lets the system pick a free port, which is read back with port() to build the
            // base URL.
            it.start(0, File("stubs/server/data"))
            System.setProperty("aismart.api.base", "http://127.0.0.1:${it.port()}/")
        }
    }

    /** Logs in through the app's own login model, as LoginActivity does, and keeps the token. */
    fun loginAs(phone: String) {
        // Touching server forces the lazy start, so the base URL is set before LoginModel makes
        // its first request.
        server
        val model = LoginModel()
        model.sendMessage(phone).blockingFirst()
        // The verification code that sendMessage asked for is read back from the server by phone,
        // and the returned token is stored the way the login screen stores it.
        val token = model.login(phone, server.lastCode(phone), 1).blockingFirst()
        SpUtil.setString("token", token.data.tokenId)
        SpUtil.setBoolean("isLogin", true)
    }
}

/**
 * What the app has on its way: the requests it subscribes on Schedulers.io() (all of its Retrofit calls), counted
 * until their answer is handed to the main looper, and OkHttp's own calls (the GPT stream), which run on threads
 * OkHttp names after the URL while a call is on, on a dispatcher thread that is still starting before that.
 */
object InFlight {
    private val io = AtomicInteger()
    private val pool = Executors.newCachedThreadPool { Thread(it, "test-io").apply { isDaemon = true } }
    /**
     * Each io task raises the counter before it is queued and lowers it in finally once it runs,
     * so a task that throws still counts down. For example, two calls in flight keep io at 2 until
     * both bodies return.
     */
    private val scheduler = Schedulers.from(Executor { r ->
        io.incrementAndGet()
        pool.execute { try { r.run() } finally { io.decrementAndGet() } }
    })

    fun track() = RxJavaPlugins.setIoSchedulerHandler { scheduler }

    /**
     * OkHttp threads are found by name: a thread named after a URL means a call is running, and a
     * dispatcher thread in RUNNABLE state counts too.
     */
    fun any(): Boolean = io.get() > 0 || Thread.getAllStackTraces().keys.any {
        it.name.startsWith("OkHttp http") || it.name == "OkHttp Dispatcher" && it.state == Thread.State.RUNNABLE
    }

    /** Runs the main looper until nothing is on its way and every answer has landed. */
    fun settle() {
        // The loop repeats because idling the main looper can deliver answers that start further
        // requests; it ends only when a full round finds nothing in flight.
        do {
            waitUntil(30000) { !any() }
            shadowOf(Looper.getMainLooper()).idle()
        } while (any())
    }
}

/**
 * A Robolectric test of the app: after it, every request and GPT stream it started ends and its answer lands, then
 * the screens it left open close and stop hearing events, before the next test is set up.
 */
abstract class AppTest {
    @Before
    fun trackRequests() = InFlight.track()

    /** Closes the screens the test left open. */
    protected open fun closeScreens() {}

    @After
    fun settleAndClose() {
        // The first settle lets answers land on open screens, the screens are then closed, and the
        // second settle covers anything their closing started.
        InFlight.settle()
        closeScreens()
        InFlight.settle()
        // the next test starts on an EventBus of its own, as a new process does: no screen of this one hears its events
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}

/**
 * Runs the main looper, its clock moving with real time, until [cond] holds, while the app's requests
 * answer on their own threads.
 */
fun waitUntil(ms: Long = 8000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (true) {
        // Each round advances 20 ms of looper time and also sleeps 20 ms, so posted delays stay
        // roughly in step with wall time; a 2 s delay runs after about 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (cond()) return
        // cond is checked before the deadline, so a condition met on the last round still passes.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** The texts of the visible TextViews under [v], in layout order. */
fun texts(v: View): List<String> = when {
    // A hidden view hides its whole subtree, and blank texts are dropped, so an empty label adds
    // nothing.
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
    // Children are read depth first in index order.
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

fun texts(a: Activity): List<String> = texts(a.window.decorView)

/** A test that opens real screens, and closes them after it. */
abstract class ScreenTest : AppTest() {
    private val opened = mutableListOf<ActivityController<*>>()

    override fun closeScreens() {
        // Screens close in reverse order of opening, so a later screen goes before the one that
        // started it.
        opened.reversed().forEach { it.pause().stop().destroy() }
    }

    fun <T : Activity> open(c: Class<T>, i: Intent? = null): T =
        Robolectric.buildActivity(c, i).setup().also { opened.add(it) }.get()

    /** Opens the screen [from] just started, expecting [c]. */
    fun <T : Activity> next(from: Activity, c: Class<T>): T {
        val i = shadowOf(from).nextStartedActivity
        // Class names are compared, so the test fails here if the click started a different
        // screen.
        assertEquals(c.name, i.component!!.className)
        return open(c, i)
    }
}
