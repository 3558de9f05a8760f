/*
 * Lays out a RecyclerView as a linear list while refusing scrolling in both directions, so the
 * list stays fixed in place.
 */
package com.melsario.aismart.module.other

import androidx.recyclerview.widget.LinearLayoutManager

class BoardActivityLayoutManager(context: BoardActivity) : LinearLayoutManager(context) {

    //禁止RecyclerView上下滑动
    override fun canScrollVertically(): Boolean {
        return false
    }

    //禁止RecyclerView左右滑动
    override fun canScrollHorizontally(): Boolean {
        return false
    }

}
