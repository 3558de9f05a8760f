/*
 * Handles a successful batch add for a FillFragment. It posts the scheme id and count, clears the
 * check flag on the popup row the fragment remembers, refreshes the scheme detail, tells
 * subscribers through SpecialityAddVolunteer and redraws the popup list.
 */
package com.melsario.aismart.module.volunteerfill.tab

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.event.AddVolunteerEvent
import com.melsario.aismart.event.SpecialityAddVolunteer
import com.melsario.aismart.module.volunteerfill.VolunteerFillActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class BatchAddVolunteerObserver(val fragment: FillFragment) : Observer<BaseBean<String>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<String>) {

        EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(),
            VolunteerFillActivity.addVolunteerNumber))
        fragment.mSpecialityInfo?.schemeCheck = false
        // Passing true makes selectSchemeDetail recount and update the popup header without
        // requesting the main list again.
        fragment.selectSchemeDetail(true, VolunteerFillActivity.schemeId.toString())
        EventBus.getDefault()
            .post(SpecialityAddVolunteer(fragment.currentTab!!, 1, 0, 0))
        // mPopSpecialityAdapter is lateinit, so a popup must have been built by
        // initBatchPopupWindow before this runs.
        fragment.mPopSpecialityAdapter.notifyDataSetChanged()
    }

    override fun onError(e: Throwable) {

    }

}
