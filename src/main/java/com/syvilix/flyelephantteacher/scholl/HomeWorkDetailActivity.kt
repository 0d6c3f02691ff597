/*
 * Shows one homework submission and lets the teacher rate and comment on it. initParams reads the
 * ids, doBusiness fetches the detail by fId, and on success the entity overload of initView fills
 * the text, the picture grid and a star row. The status then picks between an editable rating and
 * a read-only evaluation. The star field is written by the SelectStarView listener and read when
 * btn_publish calls commentHomeWork. Photo taps ask for storage permissions before the preview
 * opens.
 */
package com.syvilix.flyelephantteacher.scholl

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.scholl.entity.WorkDetailEntity
import com.syvilix.flyelephantteacher.weight.SelectStarView
import com.syvilix.flyelephantteacher.weight.StarView
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException

/**
 * Implementing BGANinePhotoLayout.Delegate routes taps on the picture grid back to
 * onClickNinePhotoItem and onClickExpand.
 */
class HomeWorkDetailActivity : MyBaseActivity(), BGANinePhotoLayout.Delegate  {

    /**
     * Stays -1 until initParams copies the "workId" extra.
     */
    var workId = -1

    /**
     * Taken from the "fid" extra and used as the id for both the detail request and the comment
     * submission.
     */
    var fId = -1
    override fun initParams(bundle: Bundle?) {
        // The bundle must be non-null or this throws, and getInt gives 0 for a missing key, so the
        // -1 default only lasts until this runs.
        workId = bundle!!.getInt("workId")
        fId = bundle.getInt("fid")
    }

    override fun doBusiness(mContext: Context?) {
        getHomeWorkDetail()
    }

    /**
     * Holds the last size reported by SelectStarView; it remains 0 if the teacher never taps a
     * star, and that 0 is then submitted.
     */
    var star =0

    /**
     * This is the lifecycle overload taking a Bundle; the WorkDetailEntity overload below fills in
     * the data once it arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).setText("作业详情")
        ImmersionBar.with(this).statusBarView(R.id.top_view).init()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<Button>(R.id.btn_publish).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                commentHomeWork()
            }
        })
    }

    fun getHomeWorkDetail(){
        showLoading()
        // On success the response is unwrapped with t!!.data and passed to
        // initView(WorkDetailEntity). Both error kinds go to showError(true, e), and an expired
        // token triggers reLogin(true).
        autoConfigDataRepository.getWorkDetail(fId)
            .subscribe(object : HttpRxObserver<BaseRes<WorkDetailEntity>>() {
                override fun onHandleSuccess(t: BaseRes<WorkDetailEntity>?) {
                    hideLoading()
                    initView(t!!.data)
                }

                override fun onHttpError(e: MyException?) {
                    showError(true, e)
                }

                override fun onServerError(e: ApiException?) {
                    showError(true, e)
                }

                override fun onTokenClose() {
                    reLogin(true)
                }

            })
    }

    /**
     * Submits the selected star rating and the trimmed comment text for this homework.
     */
    fun commentHomeWork(){
        // The view id is spelled et_conetnt in the layout and must keep that spelling.
        var et_content = findViewById<EditText>(R.id.et_conetnt)
        var content = et_content.text.toString().trim()
        showLoading()
        // Sends fId, the current star value and the trimmed text, for example star 4 and "  good
        // " sent as "good".
        autoConfigDataRepository.setHomeWorkComment(fId,star,content)
            .subscribe(object : HttpRxObserver<BaseRes<WorkDetailEntity>>() {
                override fun onHandleSuccess(t: BaseRes<WorkDetailEntity>?) {
                    hideLoading()
                    showMsg("评价成功")
                    // Closing the activity after the success message means no refreshed detail is
                    // ever shown here.
                    finish()
                }

                override fun onHttpError(e: MyException?) {
                    showError(true, e)
                }

                override fun onServerError(e: ApiException?) {
                    showError(true, e)
                }

                override fun onTokenClose() {
                    reLogin(true)
                }

            })
    }


    fun initView(homeWorkDetailEntity: WorkDetailEntity){
        findViewById<TextView>(R.id.tv_workcontent).setText("作业内容:  " + homeWorkDetailEntity.note)
        findViewById<TextView>(R.id.tv_commitdate).setText("提交时间:  " + homeWorkDetailEntity.createDate)
        val json = homeWorkDetailEntity.pictures
        // pictures holds a JSON array of strings, for example ["a.jpg","b.jpg"], which is parsed
        // into the list that feeds the nine-photo grid; null or blank gives an empty grid.
        var pictList: ArrayList<String>? = Gson().fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {}.type)
        // Setting this activity as the delegate before assigning data routes the grid's taps to
        // the callbacks below.
        findViewById<BGANinePhotoLayout>(R.id.npl_item_moment_photos).setDelegate(this)
        findViewById<BGANinePhotoLayout>(R.id.npl_item_moment_photos).data = pictList
        // Only a non-null status equal to 0 opens edit mode; any other value, including null,
        // falls into the read-only branch.
        if (homeWorkDetailEntity.status!=null && homeWorkDetailEntity.status==0){
            findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
            findViewById<LinearLayout>(R.id.li_et).visibility = View.VISIBLE
            // Any view at index 1 of li_co is dropped before a star view is appended, which keeps
            // repeated loads from stacking star rows.
            if (findViewById<LinearLayout>(R.id.li_co).getChildAt(1)!=null) findViewById<LinearLayout>(R.id.li_co).removeViewAt(1)
            var selectStarView = SelectStarView(this@HomeWorkDetailActivity, object : SelectStarView.OnSelectStarListener{
                override fun onSelect(size: Int) {
                     star =size
                }
            })
            findViewById<LinearLayout>(R.id.li_co).addView(selectStarView)
        }else{
            // In read-only mode the publish button and input row are hidden, and the saved
            // evaluation text is shown instead.
            findViewById<Button>(R.id.btn_publish).visibility = View.GONE
            findViewById<LinearLayout>(R.id.li_et).visibility = View.GONE
            findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
            if (findViewById<LinearLayout>(R.id.li_co).getChildAt(1)!=null) findViewById<LinearLayout>(R.id.li_co).removeViewAt(1)
            findViewById<TextView>(R.id.tv_comment).setText("评价内容:  " + homeWorkDetailEntity.evaluation)
            // star!! requires the entity to carry a rating whenever status is not 0.
            var starView = StarView(this@HomeWorkDetailActivity,homeWorkDetailEntity.star!!,24)
            findViewById<LinearLayout>(R.id.li_co).addView(starView)
        }
    }

    override fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        // The tapped layout is stored in mCurrentClickNpl before the permission request, and
        // photoPreviewWrapper runs only from onAllGranted, after both storage permissions are
        // granted.
        mCurrentClickNpl = ninePhotoLayout
        requestPermissions(object : MyBaseActivity.OnPermissionGranted {
            override fun onAllGranted() {
                photoPreviewWrapper()
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onClickExpand(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        // Marking the layout expanded and then calling flushItems redraws it with all of its
        // pictures.
        ninePhotoLayout!!.setIsExpand(true)
        ninePhotoLayout.flushItems()

    }

    override fun bindLayout(): Int {
        // The layout resource name is spelled activity_home_work_detial and is referenced exactly
        // as written.
        return R.layout.activity_home_work_detial
    }
}
