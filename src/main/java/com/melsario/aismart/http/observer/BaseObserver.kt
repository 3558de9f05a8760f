/*
 * Routes each response wrapper from an RxJava stream to onResponseSuccess or onResponseError, and
 * sends stream failures to onResponseError as text; implementers need only supply
 * onResponseSuccess.
 */
package com.melsario.aismart.http.observer

import com.melsario.aismart.base.BaseBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

interface BaseObserver<T> : Observer<BaseBean<T>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<T>) {
        // Any status other than 1 is treated as an error.
        if (1==t.status) {
            onResponseSuccess(t.data)
        } else {
            onResponseError(t.message)
        }
    }

    override fun onError(e: Throwable) {
        onResponseError(e.toString())
    }

    override fun onComplete() {

    }

    fun onResponseSuccess(data: T?)

    fun onResponseError(msg: String?) {

    }
}
