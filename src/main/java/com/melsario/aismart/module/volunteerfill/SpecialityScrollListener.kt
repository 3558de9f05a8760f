/*
 * Keeps the left navigation in step with a scrolling list. On each scroll it reads the first
 * visible row from manager and moves both rvLeft_tab2 and the navigation adapter's choice to that
 * same index.
 */
package com.melsario.aismart.module.volunteerfill

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpecialityScrollListener(val manager: LinearLayoutManager, val activity: VolunteerFillActivity)
    : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val firstVisible = manager.findFirstVisibleItemPosition()
        // -1 means no row is visible, for example in an empty list, so nothing moves.
        if (firstVisible != -1) {
            activity.rvLeft_tab2?.smoothScrollToPosition(firstVisible)
            activity.specialityLeftNavigationAdapter?.setChoose(firstVisible)
        }

    }
}
