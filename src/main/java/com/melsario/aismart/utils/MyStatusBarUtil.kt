/*
 * Sets the window flags and the decor view's UI flags in one call. The flags are assigned, not
 * added, so any system UI flags set before are replaced.
 */
package com.melsario.aismart.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object MyStatusBarUtil {

    /**
     * Lays the content under a transparent status bar; dark = true draws dark icons for light
     * pages (API 23 and up).
     */
    fun setImmersiveStatusBar(activity: Activity, dark: Boolean) {
        val window = activity.window
        // statusBarColor only takes effect with the translucent flag cleared and the
        // bar-background flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }
}
