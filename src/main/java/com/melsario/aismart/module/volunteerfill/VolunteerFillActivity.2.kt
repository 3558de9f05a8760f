package com.melsario.aismart.module.volunteerfill

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsario.aismart.R
import com.melsario.aismart.adapter.PopBatchAdapter
import com.melsario.aismart.adapter.SpecialitySelectAdapter
import com.melsario.aismart.base.BaseActivity
import com.melsario.aismart.bean.CustomerBatch
import com.melsario.aismart.bean.Dcustomer
import com.melsario.aismart.event.BatchEvent
import com.melsario.aismart.event.MinMaxFenEvent
import com.melsario.aismart.utils.StringUtil
import com.melsario.aismart.views.CommonPopupWindow
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus

class VolunteerFillActivity : BaseActivity() {
    //专业
    private var mSpecialityAdapter: SpecialitySelectAdapter? = null
    //批次
    private var mBatchList: List<CustomerBatch>? = null
    private lateinit var mBatchAdapter: PopBatchAdapter
    private var batchPopWindow: PopupWindow? = null
    /**
     * Stays "--" until a batch row is tapped. createTable() then shows "--" rather than the
     * customer's batch.
     */
    private var batch: String? = "--"
    private var type: Int = 0
    private var choseCount: Int = 0
    //专业 学校名称 选中结果
    var schemeName: String = ""
    var universityName: String = ""
    private var specialityNameList: MutableList<String> = mutableListOf()
    private var tempSpecialityNameList: MutableList<String> = mutableListOf()
    private var tempSpecialityDelNameList: MutableList<String> = mutableListOf()

    var batchNum: String = ""
    private var minScoreStr: String = ""
    private var maxScoreStr: String = ""
    var gaokaoScore: Int=0
    var studentRank: Int=0
    var paramsMap: MutableMap<String,Any> = mutableMapOf()


    var tabIndex:Int=0
    var route:Int=0
    private var tvChoseCount :TextView? = null

    private var mDcustomer: Dcustomer? = null
    private fun initBatchPopupWindow() {

        // Builds the popup title, e.g. tabIndex 1 with type 1 gives "稳妥志愿专科批" and tabIndex 0 with
        // type 0 gives "冲刺志愿批".
        var perType = if (type == 0) "" else "专科"
        var currentType = if (tabIndex == 0) {
            "冲刺志愿" + perType+"批"
        } else if (tabIndex == 1) {
            "稳妥志愿" + perType+"批"
        } else {
            "保底志愿" + perType+"批"
        }

        val contentView = LayoutInflater.from(this).inflate(R.layout.pop_batch_choice, null)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT

        batchPopWindow = PopupWindow(contentView, width, height)

        // Restores full opacity on every dismiss path: close icon, root tap, either cancel button,
        // outside touch or confirm.
        batchPopWindow?.setOnDismissListener {
            val params = window.attributes
            params.alpha = 1.0f*1
            window.attributes = params
        }

        batchPopWindow?.isTouchable=true

        batchPopWindow?.isOutsideTouchable=true
        // A transparent background lets the outside-touch setting above dismiss the popup.
        batchPopWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))

        // Dims the activity to 30% while the batch popup is up. The dismiss listener above undoes
        // it.
        val params1 = window.attributes
        params1.alpha = 0.3f
        window.attributes = params1

        batchPopWindow?.setAnimationStyle(R.style.Pop_Animation_Theme)
        contentView.findViewById<TextView>(R.id.tv_speciality_lesson).text ="请选择${currentType}"
        contentView.findViewById<ImageView>(R.id.iv_table_close).setOnClickListener(){
            batchPopWindow?.dismiss()
        }


        contentView.findViewById<RelativeLayout>(R.id.rl_speciality_root).setOnClickListener(){
            batchPopWindow?.dismiss()
        }


        contentView.findViewById<TextView>(R.id.tv_batch_chose_up).setOnClickListener(){
            batchPopWindow?.dismiss()
        }

        var tvConfirm =contentView.findViewById<TextView>(R.id.tv_batch_chose_down)
        // Confirm looks disabled until a row is picked. The click handler below checks the same
        // condition again.
        tvConfirm.alpha = 0.5f

        tvConfirm.setOnClickListener(){

            // Counts checked rows; with none checked, confirm does nothing and the popup stays
            // open.
            var mark = 0

            mBatchAdapter.data.forEach{
                if (it.check==1){ //有选中+1
                    mark++
                }
            }

            if (mark==0){
                return@setOnClickListener
            }

            batch?.let {  batch->
                //设置需要跳到志愿表格左侧栏  专业类型
                type=if (batch.contains("专科")){
                    1
                }else{
                    0
                }

                // A new batch invalidates earlier speciality picks. Labels, name lists, child
                // flags, the counter and adapter state are all reset before the new batch is
                // applied.
                findViewById<TextView>(R.id.tv_speciality_select).text="专业选择"
                //清空专业数据
                specialityNameList.clear()
                tempSpecialityNameList.clear()
                tempSpecialityDelNameList.clear()
                mSpecialityAdapter?.data?.forEach {
                    it.children.forEach {
                        it.choose=false
                    }
                }
                choseCount=0
                tvChoseCount?.text="0"

                mSpecialityAdapter?.resetCheckALl(false,-1)
                mSpecialityAdapter?.notifyDataSetChanged()

                // batchNum must be set before selectBatchCWB() runs.
                batchNum=batch
                selectBatchCWB()

                batchPopWindow?.dismiss()
                // Tab indices are posted 1-based, so tabIndex 0 sends 1.
                EventBus.getDefault().post(BatchEvent(tabIndex+1,this.batch))

            }

        }

        contentView.findViewById<TextView>(R.id.tv_batch_chose_up2).setOnClickListener(){
            batchPopWindow?.dismiss()
        }

        mBatchAdapter = PopBatchAdapter(R.layout.item_pop_batch_info)

        // Single selection: the tapped row gets check 1 and every other row 0. The pick also shows
        // at once in the bottom label, even before confirm.
        mBatchAdapter.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until mBatchList!!.size) {
                if (i == position) {
                    mBatchList!![i].check = 1//1代表选中
                    tvConfirm?.alpha = 1f
                } else {
                    mBatchList!![i].check  =0
                }
            }
            mBatchAdapter.notifyDataSetChanged()
            batch= mBatchList!![position].name
            findViewById<TextView>(R.id.tv_batch_bottom).text= batch

        }

        var  rvBatach= contentView.findViewById<RecyclerView>(R.id.rvBatach)
        rvBatach.layoutManager=LinearLayoutManager(this)
        rvBatach.adapter = mBatchAdapter
        // The list is added once, when the popup is built. A later change to mBatchList is not
        // reflected in it.
        mBatchList?.let { mBatchAdapter.addData(it) }


    }

    fun createTable() {
        val contentView = View.inflate(this, R.layout.pop_create_table_bottom, null)
        contentView.findViewById<ImageView>(R.id.iv_table_close).setOnClickListener {
            createPop?.dismiss()
        }

        contentView.findViewById<RelativeLayout>(R.id.layout_create_scheme).setOnClickListener {
            createPop?.dismiss()
        }

        val ref = contentView.findViewById<EditText>(R.id.et_table_name)
        val info = contentView.findViewById<TextView>(com.melsario.aismart.R.id.tv_info)

        // The dated default appears only as a hint. It is kept as the name unless the user types a
        // non-blank one.
        schemeName ="我的志愿表"+ StringUtil().getFormattedDate()
        ref.hint = schemeName
        // Falls back to the customer's own batch only when batch is null. Missing customer fields
        // show "--".
        if (batch != null){
            info.text = batch+" · "+(mDcustomer?.regionName ?: "--")+" · "+(mDcustomer?.subjectTypeShortStr ?: "--")+" · "+(mDcustomer?.estimateScore ?: "--")+"分 · "+(mDcustomer?.studentRank ?: "--")+"名"
        }else{
            info.text = (mDcustomer?.batch ?: "--")+" · "+(mDcustomer?.regionName ?: "--")+" · "+(mDcustomer?.subjectTypeShortStr ?: "--")+" · "+(mDcustomer?.estimateScore ?: "--")+"分 · "+(mDcustomer?.studentRank ?: "--")+"名"
        }

        val wancheng :Button = contentView.findViewById(R.id.but_wancheng_bottom)
        wancheng.setOnClickListener {
            // Whitespace-only input counts as blank and keeps the generated name.
            if (ref.text.trim().toString() != ""){
                schemeName = ref.text.trim().toString()
            }
            insertScheme()
        }
        createBuild = CommonPopupWindow.PopupWindowBuilder(this)
        createBuild!!.setView(contentView)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.pop_animation)
        // create() may return null, so createPop can stay null. Every dismiss call uses a safe
        // call for that reason.
        createPop = createBuild!!.create()?.popupWindow
        createPop?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }

    var createPop: PopupWindow? = null
    var createBuild: CommonPopupWindow.PopupWindowBuilder? = null

    fun createFenMinMaxBgView() {
        val contentView = View.inflate(this, R.layout.pop_cahange_min_max_fen_bottom, null)
        contentView.findViewById<ImageView>(R.id.iv_table_close).setOnClickListener {
            createMinMaxPop?.dismiss()
        }

        contentView.findViewById<RelativeLayout>(R.id.layout_create_scheme).setOnClickListener {
            createMinMaxPop?.dismiss()
        }

        var minChangeText  = contentView.findViewById<EditText>(R.id.min_change_text)
        var maxChangeText  = contentView.findViewById<EditText>(R.id.max_change_text)

        changeMinMaxBgLayout = contentView.findViewById(R.id.change_min_max_bg_layout)
        minChangeText.setText(minScoreStr)
        maxChangeText.setText(maxScoreStr)

        val wancheng :Button = contentView.findViewById(R.id.but_wancheng_bottom)
        wancheng.setOnClickListener {
            // Any empty field closes nothing and shows no message. Only a numeric min above max
            // gets the toast.
            if (minChangeText.text == null){
                return@setOnClickListener
            }
            if (maxChangeText.text == null){
                return@setOnClickListener
            }
            if (minChangeText.text.toString().length <=0 ){
                return@setOnClickListener
            }
            if (maxChangeText.text.toString().length <=0 ){
                return@setOnClickListener
            }
            // Numeric comparison, so "90" vs "100" orders correctly. Equal bounds pass, e.g. min
            // 500 and max 500 are accepted.
            var isCanChange = minChangeText.text.toString().toInt()<=maxChangeText.text.toString().toInt()
            if (isCanChange){

                // Stored as the raw strings the user typed. They are reused to prefill both fields
                // the next time this popup opens.
                minScoreStr = minChangeText.text.toString()
                maxScoreStr = maxChangeText.text.toString()

                findViewById<TextView>(R.id.tv_fen_qujian_min_text).text="${minScoreStr}"
                findViewById<TextView>(R.id.tv_fen_qujian_max_text).text="${maxScoreStr}"

                selectBatchCWB()
                // Posted after selectBatchCWB() so listeners get the same bounds that were just
                // applied here.
                EventBus.getDefault().post(MinMaxFenEvent(minScoreStr,maxScoreStr))

                createMinMaxPop?.dismiss()

            }else{
                Toasty.normal(this@VolunteerFillActivity,"最小分数大于最大分数").show()
                return@setOnClickListener
            }
        }
        createFenBuild = CommonPopupWindow.PopupWindowBuilder(this)
        createFenBuild!!.setView(contentView)
                .enableBackgroundDark(true)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.pop_animation)
        createMinMaxPop = createFenBuild!!.create()?.popupWindow
        createMinMaxPop?.showAsDropDown(findViewById<RelativeLayout>(R.id.rl_root_zhiyuan))
    }

    var createMinMaxPop: PopupWindow? = null
    var createFenBuild: CommonPopupWindow.PopupWindowBuilder? = null

    var changeMinMaxBgLayout: LinearLayout? = null


}
