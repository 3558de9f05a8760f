/*
 * Groups the view, model and presenter interfaces for the policy interpretation list and detail
 * screens. A view calls the presenter, the model returns Observables from the API, and results
 * come back through the view's success callbacks.
 */
package com.melsario.aismart.module.policyinterpretation

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.PolicyInterpretation
import com.melsario.aismart.bean.PolicyInterpretationDetail
import com.melsario.aismart.mvp.IModel
import com.melsario.aismart.mvp.IPresenter
import com.melsario.aismart.mvp.IView

import io.reactivex.Observable

interface PolicyInterpretationContract {

    interface View : IView {

        /**
         * Called by both the list and detail screens' presenter. Only the list screen gives it a
         * body.
         */
        fun policyInterpretationSuccess(policyInterpretation: BaseBean<PolicyInterpretation>)

        /** A refused or failed list request; only the paged list screen acts on it. */
        fun policyInterpretationError() {}

        /**
         * The detail counterpart of policyInterpretationSuccess. Only the detail activity fills
         * it.
         */
        fun policyInterpretationDetailSuccess(detail: BaseBean<PolicyInterpretationDetail>)


    }

    interface Model : IModel {

        /**
         * PolicyInterpretationModel sends the second argument as pageSize and the third as pageNo,
         * whatever the parameter names say.
         */
        fun policyInterpretation(word: String, page: Int, num: Int): Observable<BaseBean<PolicyInterpretation>>
        fun policyInterpretationDetail(id: Int): Observable<BaseBean<PolicyInterpretationDetail>>

    }

    interface Presenter : IPresenter<View> {

        /**
         * The fragment calls this with the page size second and the page number third.
         */
        fun policyInterpretation(word: String, page: Int, num: Int)
        fun policyInterpretationDetail(id: Int)


    }

}
