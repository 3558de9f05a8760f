/*
 * Runs the four volunteer-fill requests and passes their results to the View. Each method gets an
 * Observable from the Model and switches it to an io-to-main schedule with SchedulerUtils. It then
 * subscribes with one handler for success and one for error, and registers the subscription
 * through addDisposable. Every path first hides the loading indicator. A reply with status 1 calls
 * the matching success callback, and any other status shows the server message instead. Errors are
 * turned into a message by ExceptionHandle.
 */
package com.melsario.aismart.module.volunteerfill

import com.melsario.aismart.http.exception.ExceptionHandle
import com.melsario.aismart.mvp.BasePresenter
import com.melsario.aismart.rx.SchedulerUtils

class FillPresenter:BasePresenter<FillContract.Model,FillContract.View>(),FillContract.Presenter {
    /**
     * BasePresenter calls this to obtain the Model that the request methods reach through mModel.
     */
    override fun createModel(): FillContract.Model {
       return FillModel()
    }

    override fun insertScheme(map: Map<String, Any>) {
        addDisposable(mModel?.insertScheme(map)?.compose(SchedulerUtils.ioToMain())?.subscribe ({
            mView?.hideLoading()
            // For example, a reply with status 0 or -1 never reaches insertSchemeSuccess, and only
            // its message is shown.
            if (it.status == 1){
                mView?.insertSchemeSuccess(it)
            }else if (it.status == -1){
                mView?.showDefaultMsg(it.message)
            }else {
                mView?.showDefaultMsg(it.message)
            }
        },{
            mView?.hideLoading()
            mView?.showDefaultMsg(ExceptionHandle.handleException(it))
        }))
    }

    override fun selfFillSelectList(map: Map<String, Any>) {
        addDisposable(mModel?.selfFillSelectList(map)?.compose(SchedulerUtils.ioToMain())?.subscribe ({
            mView?.hideLoading()
            if (it.status == 1){
                mView?.selfFillSelectListSuccess(it)
            }else if (it.status == -1){
                mView?.showDefaultMsg(it.message)
            }else {
                mView?.showDefaultMsg(it.message)
            }
        },{
            mView?.hideLoading()
            mView?.showDefaultMsg(ExceptionHandle.handleException(it))
        }))

    }

    override fun addVolunteer(map: Map<String, Any>) {
        addDisposable(mModel?.addVolunteer(map)?.compose (SchedulerUtils.ioToMain())?.subscribe({
            mView?.hideLoading()
            if (it.status == 1){
                mView?.addVolunteerSuccess(it)
            }else if (it.status == -1){
                mView?.showDefaultMsg(it.message)
            }else {
                mView?.showDefaultMsg(it.message)
            }
        },{
            mView?.hideLoading()
            mView?.showDefaultMsg(ExceptionHandle.handleException(it))

        }))
    }

    override fun deleteVolunteer(items: MutableList<String>) {
        // Follows the same steps as the other methods, but sends the list of items instead of a
        // parameter map.
        addDisposable(mModel?.deleteVolunteer(items)?.compose (SchedulerUtils.ioToMain())?.subscribe({
            mView?.hideLoading()
            if (it.status == 1){
                mView?.deleteVolunteerSuccess(it)
            }else if (it.status == -1){
                mView?.showDefaultMsg(it.message)
            }else {
                mView?.showDefaultMsg(it.message)
            }
        },{
            mView?.hideLoading()
            mView?.showDefaultMsg(ExceptionHandle.handleException(it))

        }))

    }

}
