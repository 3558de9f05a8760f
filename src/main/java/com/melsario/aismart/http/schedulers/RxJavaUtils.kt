/*
 * Provides reusable transformers, applied with compose(), that make a Flowable or Observable
 * subscribe on the IO scheduler and deliver results on the Android main thread.
 */
package com.melsario.aismart.http.schedulers

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxJavaUtils {

    /**
     * Flowable thread conversion tool.
     */
    @JvmStatic
    fun <T> flowableToMain(): FlowableTransformer<T, T> {
        // subscribeOn moves the upstream work off the main thread, while observeOn switches only
        // the downstream callbacks, so subscribers may update views.
        return FlowableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Observable thread conversion tool.
     */
    @JvmStatic
    fun <T> observableToMain(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
