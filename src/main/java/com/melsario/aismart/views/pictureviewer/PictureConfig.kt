/*
 * Carries the viewer's settings through the intent as a Parcelable that @Parcelize builds from the
 * constructor properties. Builder supplies defaults, so callers set only what differs.
 */
package com.melsario.aismart.views.pictureviewer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What ImagePagerActivity shows: the image urls, the one to open at, whether to show "n/total"
 * and a save button, the folder saved images go to, and the placeholder while an image loads.
 */
@Parcelize
class PictureConfig(
    val listData: ArrayList<String>,
    val position: Int,
    val downloadPath: String,
    val isShowNumber: Boolean,
    val needDownload: Boolean,
    val placeHolder: Int
) : Parcelable {

    /**
     * Defaults are an empty list, the first image, the folder pictureviewer, the counter shown, no
     * save button, and placeholder 0, which ImagePagerActivity treats as none.
     */
    class Builder {
        private var listData = ArrayList<String>()
        private var position = 0
        private var downloadPath = "pictureviewer"
        private var isShowNumber = true
        private var needDownload = false
        private var placeHolder = 0

        /**
         * The list is stored by reference, not copied, so changes to the caller's list still reach
         * the built config until it is parcelled.
         */
        fun setListData(listData: ArrayList<String>) = apply { this.listData = listData }

        fun setPosition(position: Int) = apply { this.position = position }

        fun setDownloadPath(downloadPath: String) = apply { this.downloadPath = downloadPath }

        fun setIsShowNumber(isShowNumber: Boolean) = apply { this.isShowNumber = isShowNumber }

        fun needDownload(needDownload: Boolean) = apply { this.needDownload = needDownload }

        fun setPlacrHolder(placeHolder: Int) = apply { this.placeHolder = placeHolder }

        fun build() = PictureConfig(listData, position, downloadPath, isShowNumber, needDownload, placeHolder)
    }
}
