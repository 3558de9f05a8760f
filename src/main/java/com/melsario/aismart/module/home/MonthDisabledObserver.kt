/*
 * Receives a BaseBean of MonthDisabled and hands its data to a HomeFragment.MonthDisCallBack only
 * when status is 1. Other statuses, errors and completion trigger no callback.
 */
package com.melsario.aismart.module.home

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.MonthDisabled
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MonthDisabledObserver(private val callback: HomeFragment.MonthDisCallBack) :
    Observer<BaseBean<MonthDisabled>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseBean<MonthDisabled>) {
        if (t.status == 1) {
            callback.onBack(t.data)
        }
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
    }
}
