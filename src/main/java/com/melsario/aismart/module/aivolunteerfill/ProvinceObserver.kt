/*
 * Copies the province response into AiInputActivity's hot city, second level and navigation lists,
 * then builds the college city popup. The hot city and navigation lists are replaced on each
 * response, but the second level list is replaced only when the response has one. Each province
 * that has a child list gets one extra leading entry. initCollegeCityPopupWindow runs only after
 * all these fields are set.
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Province
import com.melsario.aismart.bean.ProvinceDetail
import com.yechaoa.yutilskt.YUtils
import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ProvinceObserver(private val activity: AiInputActivity) :
    Observer<BaseBean<Province>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(province: BaseBean<Province>) {
        activity.mHotCityList = province.data.oneLevel
        // When twoLevel is null, mTwoCityList keeps its earlier contents and is not cleared.
        if (province.data.twoLevel != null) {
            activity.mTwoCityList = province.data.twoLevel
        }
        activity.leftList = province.data.all
        // Put an "all" entry at the head of each province's city list
        for (leftNavigation in activity.leftList.orEmpty()) {
            if (leftNavigation.children != null) {
                // The list is changed in place at index 0, so 3 cities become 4 and the first
                // server city moves to index 1. Provinces with a null children list get no entry.
                leftNavigation.children!!.add(
                    0,
                    ProvinceDetail(
                        0,
                        0,
                        null,
                        null,
                        "全部",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ArrayList()
                    )
                )
            }
        }
        activity.initCollegeCityPopupWindow()
    }

    override fun onError(e: Throwable) {
        YUtils.hideLoading()
        Toasty.normal(activity, e.toString())
            .show()

    }

    override fun onComplete() {

    }
}
