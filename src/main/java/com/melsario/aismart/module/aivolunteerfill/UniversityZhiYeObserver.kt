/*
 * Stores the university type and career data in the same mUniversityTypeAndCareer field used for
 * the type popup, then opens the ZhiYe popup with showUnZhiYePop. Whichever of these responses
 * arrives last holds that field. Loading is hidden first on both paths. Errors show the exception
 * message, or its toString when the message is null.
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.UniversityTypeAndCareer
import com.yechaoa.yutilskt.YUtils

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UniversityZhiYeObserver(private val activity: AiInputActivity) :
    Observer<BaseBean<UniversityTypeAndCareer>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<UniversityTypeAndCareer>) {
        YUtils.hideLoading()
        if (t.status == 1) {
            activity.mUniversityTypeAndCareer = t.data
            activity.showUnZhiYePop()
        } else  Toasty.normal(
            activity,
            t.message
        )
            .show()
    }

    override fun onError(e: Throwable) {
        YUtils.hideLoading()
        Toasty.normal(
            activity,
            e.message ?: e.toString()
        )
            .show()
    }

    override fun onComplete() {

    }
}
