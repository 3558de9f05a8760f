/*
 * Keeps one screen's model and view between attachView and detachView. Subclasses supply the model
 * through createModel and register each request with addDisposable. After detachView both
 * references are null.
 */
package com.melsario.aismart.mvp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * MVP框架Presenter基类: attachView keeps the view and creates the model; detachView disposes every
 * request added through addDisposable and releases the model.
 */
abstract class BasePresenter<M : IModel?, V : IView?> : IPresenter<V & Any> {

    protected var mModel: M? = null

    protected var mView: V? = null

    private var mCompositeDisposable: CompositeDisposable? = null

    protected abstract fun createModel(): M?

    override fun attachView(mView: V & Any) {
        this.mView = mView
        // createModel runs on every attach, so a re-attached presenter gets a new model.
        mModel = createModel()
    }

    override fun detachView() {
        // The container is dropped after clear, and addDisposable creates a fresh one for the next
        // request.
        mCompositeDisposable?.clear()
        mCompositeDisposable = null
        mModel?.onDetach()
        mModel = null
        mView = null
    }

    /**
     * A null disposable (the model gave no request) is ignored.
     */
    fun addDisposable(disposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        disposable?.let { mCompositeDisposable?.add(it) }
    }
}
