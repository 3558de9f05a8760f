/*
 * Handles the university type and career response for the type popup. On status 1 it stores the
 * data in AiInputActivity.mUniversityTypeAndCareer before calling showUnTypePop. Any other status
 * toasts the server message. The loading indicator is hidden on every response and on error, and
 * errors show the exception's toString.
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.UniversityTypeAndCareer
import com.yechaoa.yutilskt.YUtils

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UniversityTypeObserver(private val activity: AiInputActivity) :
    Observer<BaseBean<UniversityTypeAndCareer>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<UniversityTypeAndCareer>) {
        YUtils.hideLoading()
        if (t.status == 1) {
            activity.mUniversityTypeAndCareer = t.data
            activity.showUnTypePop()
        } else Toasty.normal(activity, t.message)
            .show()
    }

    override fun onError(e: Throwable) {
        YUtils.hideLoading()
        Toasty.normal(activity, e.toString())
            .show()

    }

    override fun onComplete() {

    }
}
