/*
 * Turns presenter arguments into request maps for the API service. The detail request sends only
 * the id. The list request nests the search word under params as coverTitle and puts the paging
 * fields at the top level.
 */
package com.melsario.aismart.module.policyinterpretation

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.PolicyInterpretation
import com.melsario.aismart.bean.PolicyInterpretationDetail
import com.melsario.aismart.http.RetrofitService
import com.melsario.aismart.mvp.BaseModel

import io.reactivex.Observable

class PolicyInterpretationModel() : BaseModel(), PolicyInterpretationContract.Model {
    override fun policyInterpretationDetail(id: Int): Observable<BaseBean<PolicyInterpretationDetail>> {
        // LinkedHashMap keeps the keys in insertion order.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["id"] = id
        return RetrofitService.getApiService().policyInterpretationDetail(map)

    }

    override fun policyInterpretation(searchWord: String, page: Int, num: Int): Observable<BaseBean<PolicyInterpretation>> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["coverTitle"] = searchWord
        val map: MutableMap<String, Any> = LinkedHashMap()
        // The second argument is stored as pageSize and the third as pageNo. The fragment passes
        // (word, 20, pageNo), so the page size is sent as pageSize.
        map["pageSize"] = page
        map["pageNo"] = num
        map["params"] = params
        return RetrofitService.getApiService().policyInterpretation(map)
    }

}
