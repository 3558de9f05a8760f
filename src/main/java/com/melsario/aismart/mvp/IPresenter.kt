/*
 * Contract for presenters that attach a typed view and later detach it.
 */
package com.melsario.aismart.mvp

/**
 * MVP框架Present基类
 */
interface IPresenter<V : IView> {

    fun attachView(mView: V)

    fun detachView()
}
