// Stand-in for the YUtils-kt library's ActivityUtil (com.yechaoa.yutilskt.ActivityUtil): a stack of the live
// activities, kept by lifecycle callbacks the app registers, and finish of one of them.
package com.yechaoa.yutilskt

import android.app.Activity
import android.app.Application
import android.os.Bundle

object ActivityUtil {

    private val activities = mutableListOf<Activity>()

    val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }
        }

    /** The most recently created activity that is still alive. */
    internal fun currentActivity(): Activity? = activities.lastOrNull()

    fun finish(activity: Activity?) {
        if (activity == null) return
        activities.remove(activity)
        activity.finish()
    }
}
