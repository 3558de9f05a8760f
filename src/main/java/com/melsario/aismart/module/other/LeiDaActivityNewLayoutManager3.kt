/*
 * Lays out a RecyclerView as a linear list with scrolling turned off, built only from a
 * LeiDaActivityNew context.
 */
package com.melsario.aismart.module.other

import androidx.recyclerview.widget.LinearLayoutManager

class LeiDaActivityNewLayoutManager3(context: LeiDaActivityNew) : LinearLayoutManager(context) {

    /**禁止RecyclerView上下滑动 */
    override fun canScrollVertically(): Boolean {
        return false
    }

    /**禁止RecyclerView左右滑动 */
    override fun canScrollHorizontally(): Boolean {
        return false
    }

}
