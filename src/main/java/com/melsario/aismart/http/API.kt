/*
 * Declares the app's HTTP endpoints as a Retrofit service. Each method maps a relative route to
 * one request, and Retrofit builds the implementation at runtime from the annotations. Arguments
 * travel in one of four ways. Methods marked @FormUrlEncoded send form fields, @Body methods send
 * one object serialized by the configured converter, and @Path and @Query fill URL path segments
 * and query parameters. Every method returns an RxJava 2 Observable of BaseBean wrapping the
 * payload model, so the Retrofit builder must register a call adapter able to produce Observable.
 * Nothing here holds state between calls.
 */
package com.melsario.aismart.http

import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.bean.Answer
import com.melsario.aismart.bean.AnswerA
import com.melsario.aismart.bean.Batch
import com.melsario.aismart.bean.BatchData
import com.melsario.aismart.bean.BoardBean
import com.melsario.aismart.bean.CWB
import com.melsario.aismart.bean.Cal
import com.melsario.aismart.bean.CanUseVip
import com.melsario.aismart.bean.CePingCount
import com.melsario.aismart.bean.CePingResult
import com.melsario.aismart.bean.College
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.bean.CompareDetail
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.CustomerMinMaxScore
import com.melsario.aismart.bean.DataRadar
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.bean.DisciplinaryEvaluation
import com.melsario.aismart.bean.EnrollScore
import com.melsario.aismart.bean.EnrollmentGuideBean
import com.melsario.aismart.bean.EnrollmentGuideDetail
import com.melsario.aismart.bean.FenduanSubject
import com.melsario.aismart.bean.GPTALiYunTokenModel
import com.melsario.aismart.bean.GPTCaiWenTiModel
import com.melsario.aismart.bean.GPTCiShuModel
import com.melsario.aismart.bean.GPTLiShiLitstModel
import com.melsario.aismart.bean.GPTListCellDataModel
import com.melsario.aismart.bean.GPTListDataModel
import com.melsario.aismart.bean.GPTTabbarTitleModel
import com.melsario.aismart.bean.GenerateScheme
import com.melsario.aismart.bean.HomeVIPImageDataModel
import com.melsario.aismart.bean.InsertAiOrder
import com.melsario.aismart.bean.LevelOne
import com.melsario.aismart.bean.MonthDisabled
import com.melsario.aismart.bean.Order
import com.melsario.aismart.bean.OrderDetailPay
import com.melsario.aismart.bean.PolicyInterpretation
import com.melsario.aismart.bean.PolicyInterpretationDetail
import com.melsario.aismart.bean.Province
import com.melsario.aismart.bean.Province2
import com.melsario.aismart.bean.ProvinceData
import com.melsario.aismart.bean.QuestionA
import com.melsario.aismart.bean.QuestionB
import com.melsario.aismart.bean.RaderDataNew
import com.melsario.aismart.bean.Rank
import com.melsario.aismart.bean.RePay
import com.melsario.aismart.bean.Redeem
import com.melsario.aismart.bean.RedeemNum
import com.melsario.aismart.bean.ResultList
import com.melsario.aismart.bean.SegmentAll
import com.melsario.aismart.bean.SelectScheme
import com.melsario.aismart.bean.SelectSchemeDetail
import com.melsario.aismart.bean.SelectType
import com.melsario.aismart.bean.SelfFill
import com.melsario.aismart.bean.SortBean
import com.melsario.aismart.bean.SpecialityCompareDetail
import com.melsario.aismart.bean.SpecialityCompareList
import com.melsario.aismart.bean.SpecialityDetail
import com.melsario.aismart.bean.SpecialityHistory
import com.melsario.aismart.bean.SpecialityInfo
import com.melsario.aismart.bean.SpecialityRanking
import com.melsario.aismart.bean.SpecialityScore
import com.melsario.aismart.bean.Subject
import com.melsario.aismart.bean.Subject2
import com.melsario.aismart.bean.TimerSetting
import com.melsario.aismart.bean.Token
import com.melsario.aismart.bean.UniversityInfo
import com.melsario.aismart.bean.UniversityTypeAndCareer
import com.melsario.aismart.bean.VIPListCellDataModel
import com.melsario.aismart.bean.VIPOrderDataModel
import com.melsario.aismart.bean.VersionBean
import com.melsario.aismart.bean.ZSList
import com.melsario.aismart.bean.zxsData

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Holds no state of its own and only namespaces the Retrofit interface below. Callers reach the
 * endpoints through API.MelsarioApi on an instance that Retrofit builds from that nested interface.
 */
class API {
    @JvmSuppressWildcards
    interface MelsarioApi {

//-----------------------------------------------------用户模块-------------------------------------

        /** 上传更新班级 */
        @POST("api/user/updateClassName")
        @FormUrlEncoded
        fun updateClassName(@Field("className") className: Int
        ): Observable<BaseBean<Any>>

        /** 获取短信 */
        @POST("api/user/sendMessage")
        @FormUrlEncoded
        fun sendMessage(@Field("mobileNum") mobileNum: String
        ): Observable<BaseBean<String>>

        /** 登录 */
        @POST("api/user/login")
        fun login(@Body body: Map<String, Any>?): Observable<BaseBean<Token>>

        /** 修改个人信息 */
        @POST("api/user/updateUserInfo")
        fun updateUserInfo(@Body body: Map<String, Any>?): Observable<BaseBean<Any>>

        /** 检查新版本 */
        @POST("api/user/selectVersion")
        @FormUrlEncoded
        fun selectVersion(@Field("type") type: Int
        ): Observable<BaseBean<VersionBean>>

        /** 注销账号 - 检查验证码 */
        @POST("api/user/logoff")
        @FormUrlEncoded
        fun logoff(@Field("checkCode") checkCode: String
        ): Observable<BaseBean<Any>>

        /** 退出登录 */
        @POST("api/user/logout")
        fun logout(): Observable<BaseBean<Any>>

//-----------------------------------------------------VIP兑换码-------------------------------------

        /** 兑换码是否可用 */
        @POST("apiAuth/redeem/canUseVip")
        @FormUrlEncoded
        fun canUseVip(@Field("vipType") vipType: Int
        ): Observable<BaseBean<CanUseVip>>

        /** 订单兑换-保底冲刺 */
        @POST("apiAuth/redeem/insertAiOrder")
        fun insertAiOrder(@Body body: Map<String, Any>?): Observable<BaseBean<InsertAiOrder>>

        /** 获取订单 */
        @POST("apiAuth/redeem/rePay")
        fun rePay(@Body body: Map<String, Any>?): Observable<BaseBean<RePay>>

        /** 微信支付 */
        @POST("apiAuth/redeem/weChatPay")
        fun weChatPay(@Body body: Map<String, Any>?): Observable<BaseBean<RePay>>

        /** 兑换码去重 */
        @POST("apiAuth/redeem/redeemNum")
        @FormUrlEncoded
        fun redeemNum(@Field("code") code: String
        ): Observable<BaseBean<RedeemNum>>

        /** 订单列表 */
        @POST("apiAuth/redeem/findOrderListV2")
        fun findOrderList(@Body body: Map<String, Any>?): Observable<BaseBean<Order>>

        /** 订单信息 */
        @POST("apiAuth/redeem/getOrderDetailV2")
        @FormUrlEncoded
        fun getOrderDetail(@Field("id") id: String?
        ): Observable<BaseBean<OrderDetailPay>>

        /** 游客兑换 */
        @POST("apiAuth/redeem/touristNotifyUrl")
        fun touristNotifyUrl(@Body body: Map<String, Any>?): Observable<BaseBean<Any>>

        /** 支付完成回调 */
        @POST("apiAuth/redeem/wxCallBack")
        fun wxCallBack(@Body body: Map<String, Any>?): Observable<BaseBean<Any>>

        /** 兑换码按月购买 */
        @POST("apiAuth/redeem/monthDisabled")
        fun monthDisabled():Observable<BaseBean<MonthDisabled>>

        /** 支付码库 */
        @POST("apiAuth/redeem/selectCoupon")
        fun selectCoupon():Observable<BaseBean<List<Redeem>>>

//-----------------------------------------------------志愿报告-------------------------------------

        /** 志愿报告保底冲刺 */
        @POST("apiauth/ai/v2/generateScheme")
        fun generateScheme(@Body body: Map<String, Any>?): Observable<BaseBean<GenerateScheme>>

        /** 返回方案所需志愿数量 */
        @POST("apiauth/ai/insertTmp")
        fun insertTmp(): Observable<BaseBean<Any>>

        /** 院校类型与就业方向 */
        @POST("apiauth/ai/universityTypeAndCareer")
        @FormUrlEncoded
        fun universityTypeAndCareer(@Field("batchNum") batchNum: String
        ): Observable<BaseBean<UniversityTypeAndCareer>>

        @POST("apiauth/feedbackStatistics/addFindFeedback")
        fun addFindFeedback(@Body body: Map<String, Any>?): Observable<BaseBean<String>>

        /** 志愿报告冲刺稳保调剂补充志愿 */
        @POST("api_auth/scheme/v2/addVolunteer")
        fun addVolunteer(@Body body: Map<String, Any>?): Observable<BaseBean<String>>

        /** ai排序 */
        @POST("api_auth/scheme/v2/aiSort")
        @FormUrlEncoded
        fun aiSort(@Field("schemeId") schemeId: String
        ): Observable<BaseBean<Any>>

        /**
         * Sends the same vipType form field and decodes the same CanUseVip model as canUseVip, but
         * targets the feedbackStatistics route under the lowercase apiauth prefix. Retrofit sends
         * the relative path exactly as written. The two methods therefore reach different routes,
         * and the prefix spelling of one cannot be changed to match the other without changing
         * which route it calls.
         */
        @POST("apiauth/feedbackStatistics/canUseVip")
        @FormUrlEncoded
        fun feedbackstatisticsCanUseVip(@Field("vipType") vipType: Int
        ): Observable<BaseBean<CanUseVip>>

        /** 复制方案 */
        @POST("api_auth/scheme/copyAiScheme")
        @FormUrlEncoded
        fun copyAiScheme(@Field("schemeId") schemeId: String): Observable<BaseBean<String>>

        /** 删除方案 */
        @POST("api_auth/scheme/deleteScheme")
        fun deleteScheme(@Body ids: ArrayList<String>): Observable<BaseBean<Any>>

        /** 删除院校 */
        @POST("api_auth/scheme/deleteVolunteer")
        fun deleteVolunteer(@Body ids: List<String?>): Observable<BaseBean<String>>

        /** 合并到院校对比 */
        @POST("api/university/compareDetails")
        fun compareDetails(@Body ids: ArrayList<Int>): Observable<BaseBean<List<CompareDetail>>>

        /** 合并到专业对比 */
        @POST("api/recommendSpeciality/compareDetail")
        fun compareDetail(@Body ids: ArrayList<Int>): Observable<BaseBean<List<SpecialityCompareDetail>>>

        /** 冲刺稳保调剂反馈页 - 查询 */
        @POST("api_auth/scheme/v2/selectScheme")
        fun selectScheme(@Body ids: Map<String, Any>?): Observable<BaseBean<SelectScheme>>

        /** 志愿报告冲刺稳保调剂 - 查询详情 */
        @POST("api_auth/scheme/v2/selectSchemeDetail")
        @FormUrlEncoded
        fun selectSchemeDetail(@Field("id") id: String
        ): Observable<BaseBean<SelectSchemeDetail>>

        /** 检查是否保存成功 */
        @POST("api_auth/scheme/v2/getCheckStatus")
        @FormUrlEncoded
        fun getCheckStatus(@Field("schemeId") schemeId: String
        ): Observable<BaseBean<Boolean>>

        /** 保存到云中 */
        @POST("api_auth/scheme/insertScheme")
        fun insertScheme2(@Body body: Map<String, Any>?): Observable<BaseBean<String>>

        /** 导出到本地excel */
        @POST("api_auth/scheme/v2/shareExcel")
        @FormUrlEncoded
        fun shareExcel(@Field("schemeId") schemeId: String
        ): Observable<BaseBean<String>>

        /** 专业排序更改 */
        @POST("api_auth/scheme/updateSpecialitySort")
        fun updateSpecialitySort(@Body sort: List<SortBean?>): Observable<BaseBean<Any>>

        /** 高校排序更改 */
        @POST("api_auth/scheme/updateUniversitySort")
        fun updateUniversitySort(@Body sort: List<SortBean?>): Observable<BaseBean<Any>>

//-----------------------------------------------------院校/专业库-------------------------------------

        /** 专业历史信息 */
        @POST("api_auth/selfFill/specialityHistory")
        fun specialityHistory(@Body body: Map<String, Any>?): Observable<BaseBean<List<SpecialityHistory>>>

        /** 详细信息 */
        @POST("api/recommendSpeciality/findDetail")
        @FormUrlEncoded
        fun findSpecialityDetail(@Field("id") id: Int
        ): Observable<BaseBean<SpecialityDetail>>

        /** 获取信息（问题） */
        @POST("api/recommendSpeciality/findLevelOne")
        fun findLevelOne(@Body body: Map<String, Any>?): Observable<BaseBean<List<LevelOne>>>

        /** 获取信息（问题） */
        @POST("api/recommendSpeciality/findLevelTwo")
        fun findLevelTwo(@Body body: Map<String, Any>?): Observable<BaseBean<List<LevelOne>>>

        /** 获取专业排名 */
        @POST("api/recommendSpeciality/specialityRanking")
        fun specialityRanking(@Body body: Map<String, Any>?): Observable<BaseBean<SpecialityRanking>>

        /** 专业对比 */
        @POST("api/recommendSpeciality/specialityCompareList")
        fun specialityCompareList(@Body body: Map<String, Any>?): Observable<BaseBean<SpecialityCompareList>>

        /** 专业类详情 */
        @POST("api_auth/selfFill/v2/getSpecialityInfo")
        fun getSpecialityInfo(@Body map: Map<String, Any>?): Observable<BaseBean<List<SpecialityInfo>>>

        /** 专业类详情id & name  */
        @POST("api_auth/selfFill/v2/getSpecialityId")
        fun getSpecialityId(@Body map: Map<String, Any>?): Observable<BaseBean<String>>

        /** 高校举证得分详情 */
        @POST("api/university/getSpecialityScore")
        fun getSpecialityScore(@Body map: Map<String, Any>?): Observable<BaseBean<List<SpecialityScore>>>


        /** 获取分段生查询列表 */
        @POST("api/fenduan/selectSegmentAll")
        fun selectSegmentAll(@Body body: Map<String, Any>?): Observable<BaseBean<List<SegmentAll>>>

        /** 批量的省的信息 */
        @POST("api/batch/getProvince")
        fun getbatchProvince(): Observable<BaseBean<List<String>>>

        /** 批量的年信息 */
        @POST("api/batch/getYears")
        @FormUrlEncoded
        fun getbatchYears(@Field("provinceName") provinceName: String): Observable<BaseBean<List<String>>>

        /** 批量科目信息 */
        @POST("api/batch/getSubject")
        fun getbatchSubject(@Body body: Map<String, Any>?): Observable<BaseBean<List<String>>>

        /** 批量页面-表格数据 */
        @POST("api/batch/getData")
        fun getBatchData(@Body body: Map<String, Any>?): Observable<BaseBean<List<BatchData>>>

        /** 批量页面 - 图表数据 */
        @POST("api/batch/getChartData")
        fun getChartData(@Body body: Map<String, Any>?): Observable<BaseBean<List<List<BatchData>>>>

        /** 批量页面 - 一分一档 */
        @POST("api/batch/getProvinceData")
        fun getProvinceData(@Body body: Map<String, Any>?): Observable<BaseBean<List<List<ProvinceData>>>>

        /** 批量页面 - 院校三栏 */
        @POST("api/batch/selectBoardMap")
        fun selectBoardMap(@Body body: Map<String, Any>?): Observable<BaseBean<BoardBean>>

        /**
         * 专业库-查院校-学科排名
         */
        @POST("api/university/getAllDisciplinaryEvaluation")
        @FormUrlEncoded
        fun getAllDisciplinaryEvaluation(@Field("universityName") universityName: String
        ): Observable<BaseBean<List<DisciplinaryEvaluation>>>

        /** 院校信息返回 */
        @POST("api_auth/selfFill/selectUniversityInfo")
        fun selectUniversityInfo(@Body body: Map<String, Any>?): Observable<BaseBean<UniversityInfo>>


        //-----------------------------------------------------CDS接口-------------------------------------

        /** 院校/专业库-院校 */
        @POST("api/university/selectUniversityList")
        fun selectUniversityList(@Body body: Map<String, Any>): Observable<BaseBean<College>>

        /** 筛选 -院校 */
        @POST("api/university/compare")
        fun universityCompare(@Body body: Map<String, Any>): Observable<BaseBean<College>>

        /** 批量搜索-省份 */
        @POST("api/university/selectUniversityCity")
        fun selectUniversityCity(): Observable<BaseBean<Province>>

        /** 院校详情 */
        @POST("api/university/selectUniversityDetailBy")
        @FormUrlEncoded
        fun selectUniversityDetailBy(@Field("id") id: Int): Observable<BaseBean<CollegeDetail>>

        /**
         * 院校详情-招生简章
         */
        @POST("api/university/selectEnrollmentGuideVoBy")
        @FormUrlEncoded
        fun selectEnrollmentGuideVoBy(@Field("id") id: Int): Observable<BaseBean<EnrollmentGuideDetail>>

        /**
         * 院校详情-招生专业
         */
        @POST("api/university/selectZSList")
        fun selectZSList(@Body body: Map<String, Any>): Observable<BaseBean<List<ZSList>>>

        /** 院校类型 */
        @POST("api/university/selectType")
        fun selectType(): Observable<BaseBean<SelectType>>

        /** 高校举证 */
        @POST("api/university/getEnrollScore")
        fun getEnrollScore(@Body body: Map<String, Any>?): Observable<BaseBean<EnrollScore>>

        //-----------------------------------------------------数据对比、历年批量、两次填报（圆形产品）接口-------------------------------------

        /** 数据对比 - 获取省份信息 */
        @POST("api/dataRadar/getProvince")
        fun getRadarProvince(): Observable<BaseBean<List<String>>>

        /** 科目 */
        @POST("api/dataRadar/getSubject")
        @FormUrlEncoded
        fun getRadarSubject(@Field("provinceName") provinceName: String
        ): Observable<BaseBean<List<String>>>

        /** 填报信息  */
        @POST("api_auth/selfFill/v2/selectList")
        fun selfFillSelectList(@Body body: Map<String, Any>?): Observable<BaseBean<SelfFill>>

        /** 获取总数 */
        @POST("apiAuth/cePing/getCePingCount")
        fun getCePingCount(): Observable<BaseBean<CePingCount>>


        /** 获取雷达图信息 */
        @POST("api/dataRadar/getData")
        fun getRadar(@Body body: Map<String, Any>?): Observable<BaseBean<List<List<DataRadar>>>>

        /** 获取雷达图数据 */
        @POST("api/dataRadar/getRaderData")
        fun getRaderData(@Body body: Map<String, Any>?): Observable<BaseBean<RaderDataNew>>

        /**
         * 倒序查询批次号
         * @param body Map<String, Any>
         * @return Observable<BaseBean<List<CustomerBatch>>>
         */
        @POST("api_auth/selfFill/getBatchNumList")
        fun getBatchNumList(@Body body: Map<String, Any>): Observable<BaseBean<List<CustomerBatch>>>

        /** 一分确档 */
        @POST("api_auth/selfFill/v2/getStuScoreInit")
        fun getStuScoreInit(@Body body: Map<String, Any>): Observable<BaseBean<CustomerMinMaxScore>>

        //------------------------------------------圆形产品------------------------------------

        /** 批量选择省明细 */
        @POST("apiauth/national/selectProvince")
        fun selectProvince(): Observable<BaseBean<List<Province2>>>

        /** 科目 */
        @POST("apiauth/national/selectSubject")
        @FormUrlEncoded
        fun selectSubject(@Field("schoolProvinceId") schoolProvinceId: Int): Observable<BaseBean<Subject>>

        /** 位次查询 - 年份选择 */
        @POST("apiauth/national/selectYear")
        fun selectYear(): Observable<BaseBean<List<String>>>

        /** 位次查询 - 信息 */
        @POST("apiauth/national/selectRank")
        fun selectRank(@Body body: Map<String, Any>): Observable<BaseBean<Rank>>

        /** 获取省级批次线 */
        @POST("apiauth/national/selectProvinceInfo")
        fun selectProvinceInfo(): Observable<BaseBean<List<Province2>>>

        /** 获取个人信息 */
        @POST("apiauth/national/selectDcustomer")
        fun selectDcustomer(): Observable<BaseBean<Dcustomer>>

        /** 首次填充个人信息 */
        @POST("apiauth/national/updateCustomer")
        fun updateCustomer(@Body body: Map<String, Any>?): Observable<BaseBean<Dcustomer>>

        /** 获取学生填报记录 */
        @POST("apiauth/national/selectCustomerBatch")
        fun selectCustomerBatch(@Body body: Map<String, Any>?): Observable<BaseBean<List<CustomerBatch>>>

        /**
         * 查询填报批次记录
         * @param batch String
         * @return Observable<BaseBean<List<Any>>>
         */
        @POST("apiauth/national/updateCustomerBatch")
        @FormUrlEncoded
        fun updateCustomerBatch(@Field("batch") batch: String): Observable<BaseBean<List<Any>>>

        /** 获取可以填报的时间轴设置信息 */
        @POST("api_auth/timeAxis/getTimeSetting")
        fun getTimeSetting(): Observable<BaseBean<TimerSetting>>

        //---------------------------------------------政策解读等接口-----------------------------
        @POST("api/policyInterpretation/findList")
        fun policyInterpretation(@Body body: Map<String, Any>?): Observable<BaseBean<PolicyInterpretation>>

        /**
         * Looks up a single record through findById. Unlike the lookups in this interface that
         * send an id as a form field, this one puts the identifier inside the posted map, so its
         * key is whatever the caller places there. It shares the route prefix with
         * policyInterpretation above, which posts its list query to findList.
         */
        @POST("api/policyInterpretation/findById")
        fun policyInterpretationDetail(@Body body: Map<String, Any>?): Observable<BaseBean<PolicyInterpretationDetail>>

        /** 批量-招生简章 */
        @POST("api/policyInterpretation/selectEnrollmentGuideList")
        fun selectEnrollmentGuideList(@Body body: Map<String, Any>?): Observable<BaseBean<EnrollmentGuideBean>>

        /** 批量-历史 */
        @POST("api/university/selectBatchList")
        @FormUrlEncoded
        fun selectBatchList(@Field("id") id: Int, @Field("year") year: Int, @Field("universityName") universityName: String): Observable<BaseBean<Batch>>

        /** 批量-饼图数据 */
        @POST("apiauth/national/v2/selectCWB")
        @FormUrlEncoded
        fun selectCWB(@Field("schemeId") schemeId: String,
            @Field("batchNum") batchNum: String,
            @Field("minScore") minScore: String,
            @Field("maxScore") maxScore: String
        ): Observable<BaseBean<CWB>>

        /** 批量-院校线数据 */
        @POST("api/university/selectProvinceYear")
        @FormUrlEncoded
        fun selectProvinceYear(@Field("id") id: Int): Observable<BaseBean<List<Int>>>

        /** 批量-科目数据 */
        @POST("api/university/selectSubjectList")
        @FormUrlEncoded
        fun selectSubjectList(@Field("id") id: Int, @Field("year") year: Int): Observable<BaseBean<Subject2>>

        /** 批量-院校参考数据 */
        @POST("api/university/selectuniversityReference")
        fun selectuniversityReference(@Body body: Map<String, Any>?): Observable<BaseBean<College>>

        /** 分段-省份 */
        @POST("api/fenduan/selectProvince")
        fun getfenduanProvince(): Observable<BaseBean<List<Province2>>>

        /** 分段-年份 */
        @POST("api/fenduan/selectSegmentedYear")
        fun getfenduanYear(@Body body: Map<String, Any>?): Observable<BaseBean<List<String>>>

        /** 获取科目 */
        @POST("api/fenduan/segmentedSubject")
        fun getfenduanSubject(@Body body: Map<String, Any>?): Observable<BaseBean<List<FenduanSubject>>>

//--------------------GPT接口--------------------

        @GET("/gptSession/getLatestSession")
        fun gptGetLatestSession(): Observable<BaseBean<GPTListDataModel>>

        /**
         * Creates a session from the posted map and decodes the same GPTListDataModel as
         * getLatestSession, the id lookup and the edit call. This path has no leading slash, so
         * Retrofit resolves it against the full base URL, including any path segments the base URL
         * carries. The leading slash on getLatestSession makes that route resolve against the host
         * root instead. With a base URL that has no path, both forms reach the same place.
         */
        @POST("gptSession/add")
        fun gptSessionNewAdd(@Body body: Map<String, Any>): Observable<BaseBean<GPTListDataModel>>

        @GET("gptSession/{id}")
        fun gptSessionNewAddForId(@Path("id") sessionId: String): Observable<BaseBean<GPTListDataModel>>

        /**
         * Adds one detail entry and decodes only that entry, as a GPTListCellDataModel, the same
         * shape resend returns. No path segment or form field names the owning session, so any
         * such reference has to be carried inside the posted map.
         */
        @POST("gptSessionDetail/add")
        fun gptSessionDetailAdd(@Body body: Map<String, Any>): Observable<BaseBean<GPTListCellDataModel>>

        /**
         * Edits a detail entry but, unlike add and resend, decodes the response as a whole
         * GPTListDataModel session rather than a single cell model. Which entry changes, and how,
         * is carried entirely by the posted map.
         */
        @POST("gptSessionDetail/edit")
        fun gptSessionDetailEdit(@Body body: Map<String, Any>): Observable<BaseBean<GPTListDataModel>>

        /**
         * Removes a session by id through a GET request, with the id placed in the URL path and
         * percent-encoded as in gptSessionNewAddForId. The payload is typed Any, so no specific
         * model is decoded and only the BaseBean wrapper describes the outcome.
         */
        @GET("gptSession/del/{id}")
        fun gptSessionDelteForId(@Path("id") sessionId: String): Observable<BaseBean<Any>>

        /**
         * Requests one page of past sessions and decodes it into GPTLiShiLitstModel. Paging and
         * filter values travel inside the posted map, whose keys are not fixed by this interface.
         */
        @POST("gptSession/page")
        fun gptLiShiSessionPage(@Body body: Map<String, Any>): Observable<BaseBean<GPTLiShiLitstModel>>

        /**
         * Submits session feedback as a posted map. The payload is typed Any, so only the BaseBean
         * wrapper carries the result.
         */
        @POST("gptSession/feedback")
        fun gptSessionFeedback(@Body body: Map<String, Any>): Observable<BaseBean<Any>>

        /**
         * Reads feedback items through a POST with a map body rather than a GET, and decodes the
         * response into a list of GPTCaiWenTiModel entries.
         */
        @POST("gptSession/getFeedBackItem")
        fun gptSessionGetFeedBackItem(@Body body: Map<String, Any>): Observable<BaseBean<List<GPTCaiWenTiModel>>>

        /**
         * Takes no arguments and is sent as a GET, so the request has neither body nor query. The
         * result decodes into GPTCiShuModel.
         */
        @GET("gptSessionDetail/isUserMaxCountV2")
        fun gptSessionDetailisUserMaxCount(): Observable<BaseBean<GPTCiShuModel>>


        /**
         * Resends a detail entry and decodes the reply into the same GPTListCellDataModel as
         * gptSessionDetailAdd, so one handler for that response shape can serve both calls.
         */
        @POST("gptSessionDetail/resend")
        fun gptSessionDetailResend(@Body body: Map<String, Any>): Observable<BaseBean<GPTListCellDataModel>>

        /**
         * Requests a voice token under the apiauth prefix, unlike the unprefixed GPT session
         * routes around it. The posted map supplies the request parameters, and the result decodes
         * into GPTALiYunTokenModel.
         */
        @POST("apiauth/voice/createToken")
        fun gptVoiceCreateToken(@Body body: Map<String, Any>): Observable<BaseBean<GPTALiYunTokenModel>>

        /**
         * Fetches gptconfig data by posting the criteria as a map rather than as query parameters,
         * and decodes the response into GPTTabbarTitleModel.
         */
        @POST("gptconfig/getData")
        fun getGptconfigGetData(@Body body: Map<String, Any>): Observable<BaseBean<GPTTabbarTitleModel>>

        //函数测评接口
        /** 学生自评题库 */
        @POST("apiauth/zxsEvaluation/questionList")
        fun questionList(): Observable<BaseBean<MutableList<QuestionA>>>

        /** 问题回答 */
        @POST("apiauth/zxsEvaluation/save")
        fun zxsEvaluationSave(@Body body: MutableList<AnswerA>): Observable<BaseBean<String>>

        /** 生成报告 */
        @POST("apiauth/zxsEvaluation/report")
        @FormUrlEncoded
        fun getcereport(@Field("answerId") answerId: String?): Observable<BaseBean<zxsData>>

        /** 报告列表 */
        @POST("apiauth/zxsEvaluation/reportList")
        fun reportList(@Body body: Map<String, Any>): Observable<BaseBean<ResultList>>

        //心理测评接口
        /** 获取题库列表 */
        @POST("apiAuth/cePing/getSubjectQuestionList")
        fun getSubjectQuestionList(@Body body: Map<String, Any>?): Observable<BaseBean<List<QuestionB>>>

        /** 提交试卷 */
        @POST("apiAuth/cePing/submitSubjectAnswerList")
        fun submitSubjectAnswerList(@Body body: List<Answer>): Observable<BaseBean<CePingResult>>

        /** 获取结果的计算过程 */
        @POST("apiAuth/cePing/cal")
        @FormUrlEncoded
        fun getcePingCal(@Field("answerId") answerId: String): Observable<BaseBean<List<Cal>>>

        /** 返回报告列表数据 */
        @POST("apiAuth/cePing/getResultList")
        fun getResultList(@Body body: Map<String, Any>?): Observable<BaseBean<ResultList>>

        /**
         * 查询公告信息
         */
        @GET("api/vipCenter/findPopularizeCard")
        fun vipCenterFindPopularizeCard(): Observable<BaseBean<HomeVIPImageDataModel>>

        /**
         * 查询订单状态
         */
        @GET("api/vipCenter/findOrderStatus")
        fun vipCenterFindOrderStatus(@Query("id") id: String?): Observable<BaseBean<VIPOrderDataModel>>

        /**
         * 通过类型查询VIP卡
         */
        @GET("api/vipCenter/findCardByType")
        fun vipCenterFindCardByType(@Query("type") id: String?): Observable<BaseBean<VIPListCellDataModel>>


        /**
         * vip page list
         */
        @POST("api/vipCenter/findList")
        fun vipCenterFindList(@Body body: Map<String, Any>): Observable<BaseBean<List<VIPListCellDataModel>>>

        /**
         * vip详情
         */
        @GET("api/vipCenter/findDetails")
        fun vipCenterfindDetails(@Query("id") id: String?): Observable<BaseBean<VIPListCellDataModel>>
    }
}
