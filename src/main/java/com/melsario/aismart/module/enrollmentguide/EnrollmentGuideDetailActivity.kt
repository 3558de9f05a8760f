/*
 * Shows one enrollment guide. The guide id comes from the "id" extra and CollegeDetailPresenter is
 * asked to load it. The success callback then fills in the title, the creation time and the
 * rich-text body. Links in the body open WebViewActivity with the URL under "vrurl". Tapped images
 * open ImagePagerActivity at the tapped image.
 */
package com.melsario.aismart.module.enrollmentguide

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseBean
import com.melsario.aismart.base.BaseMvpActivity
import com.melsario.aismart.bean.CollegeDetail
import com.melsario.aismart.bean.EnrollmentGuideDetail
import com.melsario.aismart.module.college.detail.CollegeDetailContract
import com.melsario.aismart.module.college.detail.CollegeDetailPresenter
import com.melsario.aismart.module.webview.WebViewActivity
import com.melsario.aismart.views.pictureviewer.ImagePagerActivity
import com.melsario.aismart.views.pictureviewer.PictureConfig
import com.zzhoujay.richtext.RichText
import java.util.ArrayList

/**
 * 招生简章详情
 *
 */
class EnrollmentGuideDetailActivity : BaseMvpActivity<CollegeDetailContract.View, CollegeDetailContract.Presenter>(),
    CollegeDetailContract.View {
    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_jiedu_back).setOnClickListener {
            finish()
        }

        // RichText's cache directory is set up here, before any body can be rendered in the
        // success callback.
        RichText.initCacheDir(this)
        // A missing extra gives 0, and that value is still passed to the presenter.
        val intExtra = intent.getIntExtra(id_2, 0)
        mPresenter?.selectEnrollmentGuideVoBy(intExtra)

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_enrollment_guide_detail
    }

    override fun createPresenter(): CollegeDetailContract.Presenter {
        return CollegeDetailPresenter()
    }

    override fun selectUniversityDetailBySuccess(data: BaseBean<CollegeDetail>) {
    }

    /**
     * Called with the loaded guide in response to selectEnrollmentGuideVoBy in initView.
     */
    override fun selectEnrollmentGuideVoBySuccess(data: BaseBean<EnrollmentGuideDetail>) {
        println(" selectEnrollmentGuideVoBySuccess ")
        println(data.data)
        findViewById<TextView>(R.id.tv_title).text = data.data?.enrollmentGuideTitle
        findViewById<TextView>(R.id.tv_source).text = data.data.createTime.toString()

        RichText.from(data.data?.enrollmentGuideContent)
            .clickable(true)
            .urlClick {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("vrurl", it)
                intent.putExtra("title", "招生简章详情")
                startActivity(intent)
                // Returning true marks the link click as handled here.
                true
            }
            .imageClick { imageUrls, position ->
                val config =
                    PictureConfig.Builder()
                        .setListData(imageUrls as ArrayList<String>) // 图片数据
                        .setPosition(position) // 图片下标
                        .setDownloadPath("pictureviewer") // 图片下载路径
                        .setIsShowNumber(true) // 是否显示数字指示器
                        .needDownload(true) // 长按是否显示下载按钮
                        .setPlacrHolder(R.mipmap.ic_launcher) // 占位
                        .build()
                // The viewer opens at the tapped image's index within all images in the body.
                ImagePagerActivity.startActivity(  /* activity= */this, config)
            }
            .into(findViewById<TextView>(R.id.tv_content))


    }

    companion object {
        /**
         * This key carries the guide id from both EnrollmentGuideActivity and
         * EnrollmentGuideFragment.
         */
        const val id_2 = "id"
    }
}
