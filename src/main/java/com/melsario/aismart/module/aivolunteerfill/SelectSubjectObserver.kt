/*
 * Passes the subject data to AiInputActivity.selectSubjectSuccess when status is 1 and otherwise
 * toasts the server message. Errors are shown through e.message.toString(), so an exception
 * without a message displays "null". No loading indicator is touched here.
 */
package com.melsario.aismart.module.aivolunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Subject

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SelectSubjectObserver(private val activity: AiInputActivity) : Observer<BaseBean<Subject>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<Subject>) {
        if (1 == t.status) {
            activity.selectSubjectSuccess(t.data)
        } else {
            Toasty.normal(activity, t.message.toString())
                .show()
        }
    }

    override fun onError(e: Throwable) {
        Toasty.normal(activity, e.message.toString())
            .show()
    }

    override fun onComplete() {

    }
}
