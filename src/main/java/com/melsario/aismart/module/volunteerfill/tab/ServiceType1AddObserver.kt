/*
 * Follows an add or a delete on a type 1 row in FillFragment, whose inline observers call its
 * onNext directly for both. It posts SpecialityAddVolunteer and the unchanged count, then redraws
 * the type 1 adapter.
 */
package com.melsario.aismart.module.volunteerfill.tab

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.event.AddVolunteerEvent
import com.melsario.aismart.event.SpecialityAddVolunteer
import com.melsario.aismart.module.volunteerfill.VolunteerFillActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class ServiceType1AddObserver(val fragment: FillFragment) : Observer<BaseBean<String>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<String>) {
        EventBus.getDefault().post(SpecialityAddVolunteer(fragment.currentTab!!, 1, 0, 1))
        EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(),
            VolunteerFillActivity.addVolunteerNumber))
        // Only serviceType1Adapter is redrawn; the type 0 and 2 list and the popup are left as
        // they are.
        fragment.serviceType1Adapter?.notifyDataSetChanged()
    }

    override fun onError(e: Throwable) {

    }

}
