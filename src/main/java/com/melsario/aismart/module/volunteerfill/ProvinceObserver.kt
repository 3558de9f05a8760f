/*
 * Fills VolunteerFillActivity's hot-city, second-level and full province lists from one province
 * response and then builds the college city popup. Each province in the full list gets one more
 * child at index 0 before the popup is built, so the popup sees it first; a province whose
 * children list is null gets nothing.
 */
package com.melsario.aismart.module.volunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Province
import com.melsario.aismart.bean.ProvinceDetail
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ProvinceObserver(val activity: VolunteerFillActivity) : Observer<BaseBean<Province>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<Province>) {
        activity.mHotCityList = t.data.oneLevel

        // toMutableList gives the activity a new list; a null twoLevel leaves the previous
        // mTwoCityList in place.
        if (t.data.twoLevel != null)
            activity.mTwoCityList = t.data.twoLevel!!.toMutableList()

        activity.leftList = t.data.all
        val leftList = activity.leftList
        if (leftList != null) {
            // Prepend an "all" entry to every province's city list
            for (one in leftList) {
                one.children?.add(0, ProvinceDetail(0, 0, null, null, "全部"))

            }
        }
        activity.initCollegeCityPopupWindow()
    }

    override fun onError(e: Throwable) {

    }

}
