/*
 * Shows a list of image URLs in a ViewPager, one full-screen ImageView per page loaded by Glide,
 * with an n/total counter and an optional save button. startActivity parcels a PictureConfig into
 * the intent, initView reads it back and wires the pager, counter and button, and the button hands
 * the current page's URL to save. save downloads through Glide off the main thread and copies the
 * file into a folder under the app's pictures directory. The config field is set in initView and
 * read later by the adapter and by save, so initView must run first.
 */
package com.melsario.aismart.views.pictureviewer

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.melsario.aismart.R
import com.melsario.aismart.base.BaseActivity
import es.dmoral.toasty.Toasty
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Full-screen image pager: swipe through the images, tap one to close, and save the shown one
 * when the config asks for a save button.
 */
class ImagePagerActivity : BaseActivity() {

    private lateinit var config: PictureConfig

    override fun attachLayoutRes(): Int = R.layout.activity_image_pager

    override fun initView() {
        // With no config extra, the Builder's empty default is used, so the pager simply has no
        // pages instead of failing.
        config = intent.getParcelableExtra(EXTRA_CONFIG) ?: PictureConfig.Builder().build()
        val urls = config.listData
        val pager = findViewById<ViewPager>(R.id.image_pager)
        val indicator = findViewById<TextView>(R.id.tv_image_indicator)
        val download = findViewById<TextView>(R.id.tv_image_download)

        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            // Each page is keyed by its own ImageView, which instantiateItem returns and
            // destroyItem removes, so identity is the whole check.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { finish() }
                val request = Glide.with(this@ImagePagerActivity).load(urls[position])
                // A placeHolder of 0 counts as none; any other value goes to Glide as a resource
                // shown while the image loads.
                if (config.placeHolder != 0) {
                    request.placeholder(config.placeHolder).into(imageView)
                } else {
                    request.into(imageView)
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${urls.size}"
            }
        })
        // An out-of-range position, e.g. 5 with 3 urls, falls back to page 0. Setting the current
        // item to the page already shown fires no onPageSelected, so the counter is also set by
        // hand on the next line.
        val start = if (config.position in urls.indices) config.position else 0
        pager.currentItem = start
        indicator.text = "${start + 1}/${urls.size}"
        // Hidden for an empty list, where the counter would read 1/0.
        indicator.visibility = if (config.isShowNumber && urls.size > 0) View.VISIBLE else View.GONE

        download.visibility = if (config.needDownload) View.VISIBLE else View.GONE
        download.setOnClickListener {
            // The bounds check covers an empty list, where currentItem is 0 but there is no url to
            // save.
            if (pager.currentItem in urls.indices) {
                save(urls[pager.currentItem])
            }
        }
    }

    /**
     * Saves the image into Pictures/<downloadPath> of the app's storage.
     */
    private fun save(url: String) {
        // The folder is resolved at each save; when getExternalFilesDir gives null, the app's
        // internal files dir is used instead.
        val dir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir, config.downloadPath)
        Observable.fromCallable {
            // submit().get() blocks until Glide has the file, which is why the whole callable runs
            // on Schedulers.io(). The file Glide returns is copied, not moved, with overwrite on.
            val source = Glide.with(applicationContext).asFile().load(url).submit().get()
            dir.mkdirs()
            // The name is img_ followed by the current time in milliseconds and .jpg.
            val target = File(dir, "img_" + System.currentTimeMillis() + ".jpg")
            source.copyTo(target, true)
            target
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                Toasty.normal(applicationContext, "已保存到" + file.absolutePath).show()
            }, {
                // A failure in the download, mkdirs or copy ends here and only shows a toast;
                // nothing is retried.
                Toasty.normal(applicationContext, "保存失败").show()
            })
            .let { addDisposable(it) }
    }

    companion object {
        /**
         * initView reads the config back with this same key.
         */
        private const val EXTRA_CONFIG = "picture_config"

        @JvmStatic
        fun startActivity(activity: Activity, config: PictureConfig) {
            val intent = Intent(activity, ImagePagerActivity::class.java)
            intent.putExtra(EXTRA_CONFIG, config)
            activity.startActivity(intent)
        }
    }
}
