/*
 * Contract for listing schemes, loading one scheme's detail and deleting schemes. The presenter
 * forwards each call to the model's Observable and reports to the view. Only success callbacks are
 * declared here, so failures rely on IView's own methods.
 */
package com.melsario.aismart.module.scheme

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.SelectScheme
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView
import io.reactivex.Observable
import java.util.ArrayList

interface SchemeContract {


    interface View :IView{
        fun selectSchemeSuccess(data:BaseBean<SelectScheme>)
        fun selectSchemeDetailSuccess(data:BaseBean<SelectSchemeDetail>)
        fun deleteSchemeSuccess(data:BaseBean<Any>)
    }



    interface Presenter:IPresenter<View>{
        /**
         * The filter map is passed on as is, so its keys must match the server's query fields.
         */
        fun selectScheme(map:Map<String,Any>)
        fun selectSchemeDetail(id:String)
        /**
         * Several ids can be deleted in one request.
         */
        fun deleteScheme(ids:ArrayList<String>)
    }

    interface Model:IModel{
        fun selectScheme(map:Map<String,Any>):Observable<BaseBean<SelectScheme>>
        fun selectSchemeDetail(id:String):Observable<BaseBean<SelectSchemeDetail>>
        fun deleteScheme(ids:ArrayList<String>):Observable<BaseBean<Any>>
    }

}
