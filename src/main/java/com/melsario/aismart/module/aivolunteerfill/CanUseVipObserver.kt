/*
 * Passes the membership usage check data to the AiInputActivity.CallBack only when status is 1;
 * any other status, an error or completion leads to no action here.
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CanUseVip

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CanUseVipObserver(private val callback: AiInputActivity.CallBack) :
    Observer<BaseBean<CanUseVip>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<CanUseVip>) {
        if (t.status == 1) {
            callback.onBack(
                t.data
            )
        }
    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }
}
