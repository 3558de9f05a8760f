/*
 * The application class starts YUtils with this context, turns logging on, and registers
 * ActivityUtil's lifecycle callbacks.
 */
package com.melsario.aismart.app

import android.app.Application

import com.yechaoa.yutilskt.ActivityUtil
import com.yechaoa.yutilskt.LogUtil
import com.yechaoa.yutilskt.YUtils

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        YUtils.init(this)
        LogUtil.setIsLog(true)

        // 记录当前 Activity
        registerActivityLifecycleCallbacks(ActivityUtil.activityLifecycleCallbacks)

    }
    
}
