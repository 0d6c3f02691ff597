/*
 * Binds each homework record to a row of item_homework, showing its content text, creation date,
 * an online marker with submitted and unsubmitted counts, and a photo grid. The grid's pictures
 * come from a JSON string on the record. The delegate passed to the constructor is handed to every
 * row's grid, so one caller-side handler receives the photo-grid callbacks for all rows. The base
 * adapter calls fillData for each row it binds.
 */
package com.syvilix.flyelephant.scholl.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkEntity
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil

class HomeWorkAdapter(private val delegate: BGANinePhotoLayout.Delegate, recyclerView: RecyclerView) :
    BGARecyclerViewAdapter<HomeWorkEntity.RecordsBean>(recyclerView, R.layout.item_homework) {

    /**
     * Rows are recycled, so every view written here is set on each call, including the cleared or
     * hidden states, which keeps an old row's values from showing through.
     */
    override fun fillData(helper: BGAViewHolderHelper, position: Int, homework: HomeWorkEntity.RecordsBean) {
        val niPhotos = helper.getView(R.id.npl_item_moment_photos) as BGANinePhotoLayout
        val tvContent = helper.getView(R.id.tv_homework_content) as TextView
        val time = helper.getView(R.id.tv_item_moment_content) as TextView
        val img = helper.getView(R.id.iv_item_check) as ImageView
        // A null or empty value clears the text, so a recycled row shows no other homework's
        // content.
        if (!(homework.workContent == null || TextUtils.isEmpty(homework.workContent))) {
            tvContent.text = homework.workContent
        } else {
            tvContent.text = ""
        }
        time.text = homework.createDate
        //判断是否在线，1::在线
        val online = homework.online

        // Any value other than 1, including null, counts as offline: the unchecked icon is shown
        // and both count labels are hidden. Online records show the checked icon and the counts.
        // For example, finishCount 12 and unfinishedCount 3 give "已交：12" and "未交：3".
        if (online == null || online != 1) {
            ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.unchecked, img)
            helper.getView(R.id.tv_submited).visibility = View.INVISIBLE
            helper.getView(R.id.tv_notsubmit).visibility = View.INVISIBLE
        } else {
            ImageLoaderUtil.getInstance().loadImage(MyApplication.getInstance(), R.mipmap.checked, img)
            helper.getView(R.id.tv_submited).visibility = View.VISIBLE
            helper.getView(R.id.tv_notsubmit).visibility = View.VISIBLE
            helper.setText(R.id.tv_submited, "已交：${homework.finishCount}")
            helper.setText(R.id.tv_notsubmit, "未交：${homework.unfinishedCount}")
        }

        val pictures = homework.pictures
        // A new Gson instance is built for every bound row.
        val gson = Gson()
        // pictures holds a JSON array of strings. For example, ["a.jpg","b.jpg"] gives a two-item
        // list for the photo grid; no pictures (null) gives an empty grid.
        val tPhotoList = gson.fromJson(pictures, object : TypeToken<ArrayList<String>>() {}.type) as ArrayList<String>?
        niPhotos.setDelegate(delegate)
        niPhotos.setData(tPhotoList)
    }


}
