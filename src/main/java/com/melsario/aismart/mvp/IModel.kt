/*
 * Contract for models that collect subscriptions and release them on detach.
 */
package com.melsario.aismart.mvp

import io.reactivex.disposables.Disposable

/**
 * MVP框架model基类
 */
interface IModel {
     fun addDisposable(disposable: Disposable?)

     fun onDetach()

}
