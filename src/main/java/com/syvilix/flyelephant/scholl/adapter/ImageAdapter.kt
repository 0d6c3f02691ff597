/*
 * Binds photo and video records to rows of item_image, drawn as a vertical timeline with connector
 * lines above and below each entry. A record's type chooses its content: type 0 fills a photo grid
 * from a JSON list of image paths. Type 1 shows a rounded video thumbnail, and tapping it passes
 * the thumbnail and video URL to an optional listener registered with setListener. Photo-grid
 * callbacks go to the delegate given to the constructor.
 */
package com.syvilix.flyelephant.scholl.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.main.entity.PhtotEntity
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil

class ImageAdapter(private val delegate: BGANinePhotoLayout.Delegate, recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<PhtotEntity.RecordsBean>(recyclerView, R.layout.item_image) {
    /**
     * Stays null until setListener is called; while it is null, thumbnail taps do nothing.
     */
    var mListner: OnVideoListner? = null

    /**
     * Callback for taps on a video thumbnail. It receives the row's thumbnail and its video URL.
     */
    interface OnVideoListner {
        fun onVideoClick(thumb: String,videoUrl:String)
    }

    fun setListener(listner: OnVideoListner) {
        mListner = listner
    }

    override fun fillData(helper: BGAViewHolderHelper, position: Int, photo: PhtotEntity.RecordsBean) {
        // Sets the connector lines: the first row hides its top line, the last row hides its
        // bottom line, and middle rows show both. With three items, row 0 shows only the bottom
        // line, row 1 shows both, and row 2 shows only the top. A single item hits the first
        // branch, so it shows only the bottom line.
        if (position == 0) {
            helper.setVisibility(R.id.linetop, View.GONE)
            helper.setVisibility(R.id.linebottom, View.VISIBLE)
        } else if (position == getData().size - 1) {
            helper.setVisibility(R.id.linetop, View.VISIBLE)
            helper.setVisibility(R.id.linebottom, View.GONE)
        } else {
            helper.setVisibility(R.id.linetop, View.VISIBLE)
            helper.setVisibility(R.id.linebottom, View.VISIBLE)
        }

        // A null or empty creation date hides the date label instead of showing blank text.
        if (TextUtils.isEmpty(photo.getCreateDate())) {
            helper.setVisibility(R.id.tv_item_moment_content, View.GONE)
        } else {
            helper.setVisibility(R.id.tv_item_moment_content, View.VISIBLE)
            helper.setText(R.id.tv_item_moment_content, photo.getCreateDate())
        }

        val video = helper.getView(R.id.video_parent_layout) as CardView
        val niPhotos = helper.getView(R.id.npl_item_moment_photos) as BGANinePhotoLayout
        val videothumb = helper.getView(R.id.iv_video_player_thumb) as ImageView
        // Only types 0 and 1 change the visibility of the video card and the photo grid.
        if (photo.getType() == 0) {
            video.visibility = View.GONE
            niPhotos.visibility = View.VISIBLE
            var pictures = photo.getImgs()

            val gson = Gson()
            // imgs is parsed as a JSON array of strings, for example ["a.jpg","b.jpg"], and gives
            // the grid its list.
            val tPhotoList = gson.fromJson(pictures, object : TypeToken<ArrayList<String>>() {}.type) as ArrayList<String>?
            niPhotos.setDelegate(delegate)
            niPhotos.setData(tPhotoList)
        } else if (photo.getType() == 1) {
            video.visibility = View.VISIBLE
            niPhotos.visibility = View.GONE
            val thumb = photo.getThumbnail()
            val videoUrl = photo.getVideoUrl()
            ImageLoaderUtil.getInstance().loadRoundImage(MyApplication.getInstance(),thumb,videothumb,20)
            // The click listener is replaced on each bind and captures this row's thumb and URL,
            // so a recycled view opens its current video. Taps are ignored when the URL is empty.
            videothumb.setOnClickListener {
                if (videoUrl != "") {
                    if (mListner != null) {
                        mListner!!.onVideoClick(thumb,videoUrl)
                    }
                }
            }
        }

    }

}
