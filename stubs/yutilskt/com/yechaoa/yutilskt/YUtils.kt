// Stand-in for the YUtils-kt library (com.yechaoa.yutilskt.YUtils), which no reachable registry serves:
// the app handle, a loading dialog, the phone-number check, keyboard hiding and the installed version.
package com.yechaoa.yutilskt

import android.app.Activity
import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import android.view.inputmethod.InputMethodManager

object YUtils {

    private lateinit var app: Application
    private var loading: ProgressDialog? = null
    private var loadingOwner: Activity? = null

    fun init(app: Application) {
        this.app = app
    }

    fun getApp(): Application = app

    fun getAppContext(): Context = app.applicationContext

    /** Shows a modal loading dialog over [activity]; a dialog already shown is replaced. */
    @Suppress("DEPRECATION")
    fun showLoading(activity: Activity, msg: String, cancelable: Boolean = true) {
        hideLoading()
        loading = ProgressDialog(activity).apply {
            setMessage(msg)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
            show()
        }
        loadingOwner = activity
    }

    /** Dismisses the loading dialog if one shows; nothing happens otherwise. */
    fun hideLoading() {
        val dialog = loading
        val owner = loadingOwner
        loading = null
        loadingOwner = null
        if (dialog != null && dialog.isShowing && owner != null && !owner.isFinishing && !owner.isDestroyed) {
            dialog.dismiss()
        }
    }

    /** A mainland mobile number: 11 digits, starting 13-19. */
    fun checkPhoneNumber(number: String): Boolean = Regex("^1[3-9][0-9]{9}$").matches(number)

    /** Hides the soft keyboard of the top activity. */
    fun closeSoftKeyboard() {
        val activity = ActivityUtil.currentActivity() ?: return
        val token = (activity.currentFocus ?: activity.window.decorView).windowToken
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(token, 0)
    }

    @Suppress("DEPRECATION")
    fun getVersionCode(): Int = app.packageManager.getPackageInfo(app.packageName, 0).versionCode

    fun getVersionName(): String = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
}
