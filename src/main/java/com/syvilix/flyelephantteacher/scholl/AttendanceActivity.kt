/*
 * Shows one student's attendance for a single day (sign-in and sign-out times and photos,
 * temperature, and a parent list) and lets the user move between days. initParams reads the
 * student id and starting date from the extras and works out today's date. initView wires the back
 * button, the list and the date controls; every date change rewrites curDay, updates tv_date and
 * calls getData. doBusiness makes the first fetch. getData asks the repository for the record of
 * id on curDay, fills the views on success and reloads the shared datas list that backs the
 * adapter.
 */
package com.syvilix.flyelephantteacher.scholl

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.scholl.adapter.ParentAdapter
import com.syvilix.flyelephantteacher.scholl.entity.AttendanceDetailEntity
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil
import com.syvilix.flyelephantteacher.weight.DateSelectorDialog
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.syvilix.framework.util.TimeUtils
import kotlinx.android.synthetic.main.activity_attendance.*

class AttendanceActivity : MyBaseActivity() {

    var id = 0
    // The adapter is built on this same list instance, so getData refreshes it in place with
    // clear, addAll and notifyDataSetChanged.
    val datas: MutableList<AttendanceDetailEntity.ParentListBean> = ArrayList()
    var parentAdapter: ParentAdapter? = null

    // Both dates are "yyyy-MM-dd" strings; the forward arrow compares them by string equality to
    // decide whether it may advance.
    var today = ""
    var curDay = ""

    override fun initParams(bundle: Bundle?) {
        // The extras must be present, because the !! throws if the bundle is null.
        id = bundle!!.getInt("id")
        curDay = bundle.getString("date").toString()
        today = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
    }

    override fun doBusiness(mContext: Context?) {
        getData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_date.text = curDay

        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .init()

        tv_title.text = "考勤管理"
        iv_back.setOnClickListener { finish() }

        parentAdapter = ParentAdapter(R.layout.item_parent, datas)
        val layoutManager = LinearLayoutManager(this)
        recycler.adapter = parentAdapter
        recycler.layoutManager = layoutManager

        iv_last.setOnClickListener {
            // Steps back one day by parsing curDay to millis, subtracting 86,400,000 ms
            // (1000·60·60·24) and formatting again in the same pattern.
            val s = TimeUtils.millis2String(TimeUtils.string2Millis(curDay, "yyyy-MM-dd") - 1000 * 60 * 60 * 24, "yyyy-MM-dd")
            curDay = s

            tv_date.text = curDay
            getData()

            // After a step back the forward arrow is switched to the right1 image.
            iv_nest.setImageResource(R.mipmap.right1)
        }

        iv_nest.setOnClickListener {
            // Moving forward has three cases. If the next day is today, it advances and shows the
            // right image. If curDay is already today, it stays put and only resets the image, so
            // stepping forward stops at today. Otherwise it advances and leaves the image
            // unchanged.
            if (TimeUtils.millis2String(TimeUtils.string2Millis(curDay, "yyyy-MM-dd") + 1000 * 60 * 60 * 24, "yyyy-MM-dd") == today) {
                val s = TimeUtils.millis2String(TimeUtils.string2Millis(curDay, "yyyy-MM-dd") + 1000 * 60 * 60 * 24, "yyyy-MM-dd")
                curDay = s

                tv_date.text = curDay
                getData()

                iv_nest.setImageResource(R.mipmap.right)
            } else if (curDay == today) {
                iv_nest.setImageResource(R.mipmap.right)
            } else {
                val s = TimeUtils.millis2String(TimeUtils.string2Millis(curDay, "yyyy-MM-dd") + 1000 * 60 * 60 * 24, "yyyy-MM-dd")
                curDay = s

                tv_date.text = curDay
                getData()
            }
        }

        tv_date.setOnClickListener {
            DateSelectorDialog(this, object : DateSelectorDialog.OnSelectedLitener {
                override fun onSelected(selected: String?) {
                    // The arrow image follows the picked date: right when it is today, right1 for
                    // any other day.
                    curDay = selected!!
                    tv_date.text = curDay
                    if (curDay == today) {
                        iv_nest.setImageResource(R.mipmap.right)
                    } else {
                        iv_nest.setImageResource(R.mipmap.right1)
                    }
                    getData()
                }
            }).show()
        }
    }

    fun getData() {
        // Only the success path calls hideLoading here.
        showLoading()
        autoConfigDataRepository.getAttendanceData(id, curDay)
            .subscribe(object : HttpRxObserver<BaseRes<AttendanceDetailEntity>>() {
                override fun onHandleSuccess(t: BaseRes<AttendanceDetailEntity>?) {
                    hideLoading()
                    val data = t!!.data
                    tv_name.text = data.name
                    ImageLoaderUtil.getInstance()
                        .loadCircleImage(
                            this@AttendanceActivity,
                            data.studentIcon,
                            iv_ava,
                            R.mipmap.portrait
                        )
                    // The time part is taken from the first space to the end, so a value such as
                    // "yyyy-MM-dd HH:mm:ss" shows as " HH:mm:ss" with its leading space. A null or
                    // empty value shows the not-signed-in label instead.
                    if (!data.checkStartTime.isNullOrEmpty()) {
                        tv_starttime.text = "签到时间:" + data.checkStartTime!!.substring(
                            data.checkStartTime!!.indexOf(" "),
                            data.checkStartTime!!.length
                        )
                    } else {
                        tv_starttime.text = "未签到"
                    }
                    if (!data.checkEndTime.isNullOrEmpty()) {
                        tv_endtime.text = "签退时间:" + data.checkEndTime!!.substring(
                            data.checkEndTime!!.indexOf(" "),
                            data.checkEndTime!!.length
                        )
                    } else {
                        tv_endtime.text = "未签退"
                    }

                    // The portrait2 image is the placeholder used when a check photo cannot be
                    // shown.
                    ImageLoaderUtil.getInstance()
                        .loadCircleImage(baseContext, data.checkStartPhoto, iv_start, R.mipmap.portrait2)
                    // The click listener is set again on every fetch and captures this response's
                    // data, so a tap previews the photo of the day currently shown. A null or
                    // empty photo makes the tap do nothing. The preview opens only after both
                    // storage permissions are granted.
                    iv_start.setOnClickListener {
                        if (data.checkStartPhoto != null) {
                            if (!TextUtils.isEmpty(data.checkStartPhoto)) {
                                requestPermissions(object : MyBaseActivity.OnPermissionGranted {
                                    override fun onAllGranted() {
                                        photoPreviewWrapper(data.checkStartPhoto!!)
                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            }
                        }
                    }

                    ImageLoaderUtil.getInstance()
                        .loadCircleImage(baseContext, data.checkEndPhoto, iv_end, R.mipmap.portrait2)
                    iv_end.setOnClickListener {
                        if (data.checkEndPhoto != null) {
                            if (!TextUtils.isEmpty(data.checkEndPhoto)) {
                                requestPermissions(object : MyBaseActivity.OnPermissionGranted {
                                    override fun onAllGranted() {
                                        photoPreviewWrapper(data.checkEndPhoto!!)
                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            }
                        }
                    }
                    // The temperature is joined into the label as returned, with no formatting.
                    tv_temp.text = "今日体温 " + data.temperature + "°C"

                    // The old parent rows are cleared before the new ones are added, so rows from
                    // a previous day never remain.
                    datas.clear()
                    datas.addAll(data.parentList)
                    parentAdapter!!.notifyDataSetChanged()
                }

                // Both network and server errors go to showError with the same true flag.
                override fun onHttpError(e: MyException) {
                    showError(true, e)
                }

                override fun onServerError(e: ApiException) {
                    showError(true, e)
                }

                // An expired token sends the user to reLogin instead of showing an error.
                override fun onTokenClose() {
                    reLogin(true)
                }
            })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_attendance
    }


}
