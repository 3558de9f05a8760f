/*
 * Shows one policy interpretation. It reads the id extra and asks the presenter for the detail.
 * The result fills the title, introduction and source line, and RichText renders the content into
 * tv_content. Tapping an image in that content opens ImagePagerActivity on the tapped image.
 */
package com.melsario.aismart.module.policyinterpretation

import com.melsario.aismart.R
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.PolicyInterpretation
import com.melsario.aismart.bean.PolicyInterpretationDetail
import com.melsario.aismart.views.pictureviewer.ImagePagerActivity
import com.melsario.aismart.views.pictureviewer.PictureConfig
import com.zzhoujay.richtext.RichText

import kotlinx.android.synthetic.main.activity_zhengcejiedu_detail.*

class PolicyInterpretationDetailActivity : BaseMvpActivity<PolicyInterpretationContract.View, PolicyInterpretationContract.Presenter>(),
    PolicyInterpretationContract.View {
    override fun initView() {
        super.initView()
        iv_jiedu_back.setOnClickListener { finish() }
        // The cache directory is set before any RichText.from call, which happens later in the
        // detail callback.
        RichText.initCacheDir(this)
        // A missing extra gives 0, and that id is still requested.
        val id = intent.getIntExtra(id_2, 0)
        // No request is made if mPresenter is null.
        mPresenter?.policyInterpretationDetail(id)
    }

    override fun createPresenter(): PolicyInterpretationContract.Presenter = PolicyInterpretationPresenter()

    override fun attachLayoutRes(): Int = R.layout.activity_zhengcejiedu_detail

    // The list result has no use on this screen.
    override fun policyInterpretationSuccess(policyInterpretation: BaseBean<PolicyInterpretation>) {

    }

    override fun policyInterpretationDetailSuccess(detail: BaseBean<PolicyInterpretationDetail>) {
        tv_title.text = detail.data?.coverTitle
        tv_introduction.text = detail.data?.introduction
        // The !! throws if data is null, unlike the safe calls above it. A null source is
        // concatenated as the text null.
        tv_source.text = "来源：" + detail.data?.source + " | " + detail.data!!.createTime
        // urls is cast to ArrayList for the picture viewer. position is the index of the tapped
        // image within urls.
        RichText.from(detail.data?.content).clickable(true).imageClick { urls, position ->
            val config = PictureConfig.Builder()
                .setListData(urls as ArrayList<String>)            //  图片连接数据源
                .setPosition(position)          //  图片连接位置
                .setDownloadPath("pictureviewer")   //  图片下载地址
                .setIsShowNumber(true)          //  是否显示数量
                .needDownload(true)             //  是否显示下载图标
                .setPlacrHolder(R.mipmap.ic_launcher)   //  占位图
                .build()

            ImagePagerActivity.startActivity(this, config)
        }.into(tv_content)
    }

    companion object {
        /**
         * The fragment uses this key when it puts the id extra, so both sides must read the same
         * constant.
         */
        const val id_2 = "id"
        const val name = ""
    }
}
