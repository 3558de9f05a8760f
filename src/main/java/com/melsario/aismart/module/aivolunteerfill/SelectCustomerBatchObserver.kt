/*
 * Hands the customer batch list to AiInputActivity.selectCustomerBatchSuccess when status is 1 and
 * otherwise toasts the server message. A failed request toasts the exception message. Because
 * toString is used, a null message appears as the text "null".
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CustomerBatch

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SelectCustomerBatchObserver(private val activity: AiInputActivity) :
    Observer<BaseBean<List<CustomerBatch>>> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: BaseBean<List<CustomerBatch>>) {
        if (1 == t.status) {
            activity.selectCustomerBatchSuccess(t.data)
        } else {
            Toasty.normal(activity, t.message.toString())
                .show()
        }
    }

    override fun onError(e: Throwable) {
        Toasty.normal(activity, e.message.toString())
            .show()
    }

    override fun onComplete() {}
}
