// Stand-in for the YUtils-kt library's `show` extension (com.yechaoa.yutilskt.show): a Toast with the app context.
package com.yechaoa.yutilskt

import android.widget.Toast

fun Any.show(msg: String = this.toString(), duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(YUtils.getAppContext(), msg, duration).show()
}
