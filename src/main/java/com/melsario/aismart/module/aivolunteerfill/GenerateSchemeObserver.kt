/*
 * Handles the generateScheme response by hiding the loading indicator on both the response and
 * error paths. A status of 1 with fullFlag false shows the failure popup for that scheme id. Any
 * other flag value opens SchemeDetailActivity with the scheme id and the "ai" extra. A non-1
 * status toasts the server message.
 */
package com.melsario.aismart.module.aivolunteerfill

import android.content.Intent

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.GenerateScheme
import com.melsario.aismart.module.scheme.SchemeDetailActivity
import com.yechaoa.yutilskt.YUtils

import es.dmoral.toasty.Toasty

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GenerateSchemeObserver(private val activity: AiInputActivity) :
    Observer<BaseBean<GenerateScheme>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseBean<GenerateScheme>) {
        YUtils.hideLoading()
        if (t.status == 1) {
            if (t.data.fullFlag == false) {
                activity.showFailPop(
                    t.data.schemeId.toString()
                )
            } else {
                val intent = Intent(activity, SchemeDetailActivity::class.java)
                intent.putExtra("schemeId", t.data.schemeId)
                intent.putExtra("ai", "1")
                activity.startActivity(intent)
                // Finishing removes the input screen from the back stack, so Back from the details
                // screen does not return to this form.
                activity.finish()
            }
        } else  Toasty.normal(activity, t.message)
            .show()
    }

    override fun onError(e: Throwable) {
        YUtils.hideLoading()
        Toasty.normal(activity, e.localizedMessage ?: e.toString())
            .show()
    }

    override fun onComplete() {

    }
}
