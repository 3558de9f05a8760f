/*
 * Takes the batch list response and stores it on VolunteerFillActivity, copying each batch's
 * batchNum into its name, and then builds the batch popup. Subscription, completion and errors do
 * nothing here.
 */
package com.melsario.aismart.module.volunteerfill

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.CustomerBatch
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BatchListObserver(val activity: VolunteerFillActivity) : Observer<BaseBean<List<CustomerBatch>>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    /**
     * A null data list returns below, before the popup is built.
     */
    override fun onNext(t: BaseBean<List<CustomerBatch>>) {
        activity.mBatchList = t.data
        for (index in activity.mBatchList ?: return) {
            // A batch without batchNum keeps the name it already had.
            if (index.batchNum != null) {
                index.name = index.batchNum
            }
        }
        activity.initBatchPopupWindow()
    }


    override fun onError(e: Throwable) {

    }

}
