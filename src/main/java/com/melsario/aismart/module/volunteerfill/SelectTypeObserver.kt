/*
 * Stores the education type, school feature and school type options from the response on
 * VolunteerFillActivity and then builds the college type popup.
 */
package com.melsario.aismart.module.volunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SelectType
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SelectTypeObserver(val activity: VolunteerFillActivity) : Observer<BaseBean<SelectType>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<SelectType>) {
        activity.eduType = t.data.eduType
        activity.schoolFeature = t.data.schoolFeature
        activity.schoolType = t.data.schoolType
        // The flag is set to false on every response, before initCollegeTypePopupWindow runs.
        activity.isUnversityConfirm = false
        activity.initCollegeTypePopupWindow()
    }

    override fun onError(e: Throwable) {

    }

}
