/*
 * After a successful add it posts SpecialityAddVolunteer for the fragment's current tab and an
 * AddVolunteerEvent with the scheme id and the unchanged count; it changes no adapter itself.
 */
package com.melsario.aismart.module.volunteerfill.tab

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.event.AddVolunteerEvent
import com.melsario.aismart.event.SpecialityAddVolunteer
import com.melsario.aismart.module.volunteerfill.VolunteerFillActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class ServiceTypeAddObserver(val fragment: FillFragment) : Observer<BaseBean<String>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<String>) {
        // currentTab!! throws if the fragment's tab is null.
        EventBus.getDefault().post(SpecialityAddVolunteer(fragment.currentTab!!, 1, 1, 1))
        EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(),
            VolunteerFillActivity.addVolunteerNumber))
    }

    override fun onError(e: Throwable) {

    }

}
