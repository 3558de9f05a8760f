/*
 * Base activity for the app's screens. onCreate runs in a fixed order: soft-input mode, status bar
 * setup, content view from attachLayoutRes, optional EventBus registration, then initView and
 * initData. It also blocks screen capture, hides the keyboard on a tap outside the focused field,
 * and clears collected Rx subscriptions in onDestroy. Subclasses supply the layout and view setup
 * and may opt into EventBus.
 */
package com.melsario.aismart.base

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.jaeger.library.StatusBarUtil
import com.melsario.aismart.utils.KeyBoardUtil
import com.melsario.aismart.utils.MyStatusBarUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Requests the screen keeps; disposed in onDestroy.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Subscriptions added here are disposed by mDisposables.clear() in onDestroy.
     */
    fun addDisposable(disposable: Disposable) {
        mDisposables.add(disposable)
    }

    fun setStatusBarColor(color: Int) {
        StatusBarUtil.setColor(this, color, 0)
    }

    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        // This looks up the system dimen by name. If the name is not found, getIdentifier returns
        // 0 and getDimensionPixelSize then throws Resources.NotFoundException.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun isNavigationBarShow(windowManager: WindowManager): Boolean {
        // 屏幕真实尺寸大于显示区域尺寸时，说明导航栏正在显示

        // 获取屏幕真实宽高（包括状态栏、导航栏）

        val display = windowManager.defaultDisplay
        val realDisplayMetrics = DisplayMetrics()
        display.getRealMetrics(realDisplayMetrics)
        val realHeight: Int = realDisplayMetrics.heightPixels
        val realWidth: Int = realDisplayMetrics.widthPixels

        // 获取显示区域宽高

        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        val displayHeight: Int = displayMetrics.heightPixels
        val displayWidth: Int = displayMetrics.widthPixels

        // For example, a real height of 2340 against a display height of 2210 leaves 130 px, which
        // counts as a showing navigation bar.
        return realHeight - displayHeight > 0 || realWidth - displayWidth > 0
    }

    /**
     * dark=true calls setLightMode, which means dark icons on a light bar.
     */
    fun setStatusBarIcon(dark: Boolean) {
        if (dark) {
            StatusBarUtil.setLightMode(this)
        } else {
            StatusBarUtil.setDarkMode(this)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        // The window's soft-input mode is set before super.onCreate.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        super.onCreate(savedInstanceState)

        MyStatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setTransparent(this);


        // The content view is set before initView and initData, so subclasses can look up their
        // views there.
        setContentView(attachLayoutRes())

        if (useEventBus()) {
            // Registration and unregistration both depend on useEventBus(), so an override must
            // return the same value for the whole life of the activity.
            EventBus.getDefault().register(this)
        }

        initView()
        initData()

        // 禁止录屏/截屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    /**
     * get layout id
     */
    protected abstract fun attachLayoutRes(): Int

    /**
     * init view
     */
    abstract fun initView()

    /**
     * init data
     */
    open fun initData() {}

    /**
     * 是否注册EventBus事件总线，默认不注册
     */
    open fun useEventBus(): Boolean {
        return false
    }

    /**
     * 点击输入框外隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // This acts only when the finger lifts. KeyBoardUtil decides whether that point lies
            // outside the focused view, and the event still goes on to super either way.
            if (ev.action == MotionEvent.ACTION_UP) {
                val v = currentFocus
                if (KeyBoardUtil.isHideKeyboard(v, ev)) {
                    KeyBoardUtil.hideKeyBoard(this, v)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposables.clear()

        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }
}
