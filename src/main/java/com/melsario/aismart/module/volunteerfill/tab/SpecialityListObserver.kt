/*
 * Stores the fetched speciality list on the fragment and opens the speciality popup for the row at
 * position.
 */
package com.melsario.aismart.module.volunteerfill.tab

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SpecialityInfo
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SpecialityListObserver(private val fragment: FillFragment, val position: Int) :
    Observer<BaseBean<List<SpecialityInfo>>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<List<SpecialityInfo>>) {

        fragment.mSpecialityList = t.data

        // The title comes from popDetail, which must already be set, or the !! throws before the
        // popup opens.
        fragment.initBatchPopupWindow(position, fragment.popDetail!!.universityName)
    }

    override fun onError(e: Throwable) {

    }

}
