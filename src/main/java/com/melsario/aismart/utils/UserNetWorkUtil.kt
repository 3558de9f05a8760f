/*
 * Looks up a VIP card by type through the API service and, when the response carries data, opens
 * the VIP detail screen with that card's fields. The request runs on the IO scheduler and its
 * result is delivered on the main thread, so the Intent is built and the activity started on the
 * UI thread. Nothing is returned to the caller; the only visible outcome is the screen opening.
 */
package com.melsario.aismart.utils

import android.content.Context
import android.content.Intent

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.VIPListCellDataModel
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.module.vip.VIPDetaIlsPageActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object UserNetWorkUtil {
    fun vipCenterFindCardByType(context:Context,type: String){
        RetrofitService.getApiService().vipCenterFindCardByType(
            type
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<BaseBean<VIPListCellDataModel?>>{
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(item: BaseBean<VIPListCellDataModel?>) {
                    var vipModel=item.data
                    // A response whose data is null starts nothing, so the user sees no screen.
                    if (vipModel!=null) {

                        val intent = Intent(context, VIPDetaIlsPageActivity::class.java)
                        intent.putExtra("introduceImage",vipModel.introduceImage)
                        intent.putExtra("status",vipModel.status)
                        intent.putExtra("price",vipModel.price)
                        intent.putExtra("id",vipModel.id)
                        // The context passed to vipCenterFindCardByType is held by the observer
                        // until the response arrives and is used here to start the activity.
                        context.startActivity(intent)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }
}
