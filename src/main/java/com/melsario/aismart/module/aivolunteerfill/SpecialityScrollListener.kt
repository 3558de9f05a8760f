/*
 * Keeps the speciality left navigation in step with the right list as it scrolls.
 */
package com.melsario.aismart.module.aivolunteerfill

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpecialityScrollListener(private val manager: LinearLayoutManager, private val activity: AiInputActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val position = manager.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition gives -1 when no row is laid out, such as an empty list,
        // and then nothing is synced. Otherwise the same index drives the left list's scroll and
        // its chosen entry, so first visible row 3 selects entry 3.
        if (position != -1) {
            activity.rvLeft_tab2?.smoothScrollToPosition(position)
            activity.specialityLeftNavigationAdapter?.setChoose(position)
        }
    }
}
