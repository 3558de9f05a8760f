/*
 * Marks the popup row at position as added after a successful add. It stores the returned id as
 * schemeSpecialityId, redraws the popup list, posts SpecialityAddVolunteer, fetches the scheme
 * detail again and posts the count plus one.
 */
package com.melsario.aismart.module.volunteerfill.tab

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SpecialityInfo
import com.melsario.aismart.event.AddVolunteerEvent
import com.melsario.aismart.event.SpecialityAddVolunteer
import com.melsario.aismart.module.volunteerfill.VolunteerFillActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class SchemeSpecialityObserver(private val fragment: FillFragment, val position: Int) :
    Observer<BaseBean<String>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    /**
     * The casts take the popup adapter's rows as SpecialityInfo, and position must still be within
     * its data.
     */
    override fun onNext(t: BaseBean<String>) {
        (fragment.mPopSpecialityAdapter.data[position] as SpecialityInfo).schemeCheck = true
        (fragment.mPopSpecialityAdapter.data[position] as SpecialityInfo).schemeSpecialityId = t.data
        fragment.mPopSpecialityAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(SpecialityAddVolunteer(fragment.currentTab!!, 1, 1, 0))
        fragment.selectSchemeDetail(true, VolunteerFillActivity.schemeId.toString())
        // selectSchemeDetail answers later on the main thread, so this reads the old count and
        // posts it plus one, for example 5 as 6.
        EventBus.getDefault().post(AddVolunteerEvent(VolunteerFillActivity.schemeId.toString(),
            VolunteerFillActivity.addVolunteerNumber + 1))
    }

    override fun onError(e: Throwable) {

    }

}
