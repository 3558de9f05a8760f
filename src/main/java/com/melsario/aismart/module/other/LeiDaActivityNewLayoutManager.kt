/*
 * Lays out a RecyclerView as a linear list that cannot scroll; its constructor accepts only a
 * LeiDaActivityNew as the context.
 */
package com.melsario.aismart.module.other

import androidx.recyclerview.widget.LinearLayoutManager

class LeiDaActivityNewLayoutManager(context: LeiDaActivityNew) : LinearLayoutManager(context) {

    /**禁止RecyclerView上下滑动 */
    override fun canScrollVertically(): Boolean {
        return false
    }

    /**禁止RecyclerView左右滑动 */
    override fun canScrollHorizontally(): Boolean {
        return false
    }

}
