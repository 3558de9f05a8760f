/*
 * Lays out a RecyclerView as a fixed linear list; it takes only a LeiDaActivityNew as the context.
 */
package com.melsario.aismart.module.other

import androidx.recyclerview.widget.LinearLayoutManager

class LeiDaActivityNewLayoutManager2(context: LeiDaActivityNew) : LinearLayoutManager(context) {

    /**禁止RecyclerView上下滑动 */
    override fun canScrollVertically(): Boolean {
        return false
    }

    /**禁止RecyclerView左右滑动 */
    override fun canScrollHorizontally(): Boolean {
        return false
    }

}
