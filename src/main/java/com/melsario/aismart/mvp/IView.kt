/*
 * Callbacks a view offers for loading indicators and user-facing messages.
 */
package com.melsario.aismart.mvp

/**
 * MVP框架基类View
 */
interface IView {

    fun showLoading()

    fun hideLoading()

    fun showError(errorMsg: String)

    fun showDefaultMsg(msg: String)

    fun showMsg(msg: String)
}
