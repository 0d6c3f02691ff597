/*
 * Shows the attendance records for one of the user's classes on one chosen day, in a list inside a
 * pull-to-refresh layout. initView picks the first class and today's date, then wires the class
 * popup, the date dialog, row clicks and pull-to-refresh. Every reload follows the same order:
 * clear the shared datas list, then call getData, which requests records for curClass and curDay
 * and appends them. The adapter renders datas directly. Tapping a row opens AttendanceActivity
 * with that record's id and the current day.
 */
package com.syvilix.flyelephantteacher.scholl

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.scholl.adapter.AttndanceAdapter
import com.syvilix.flyelephantteacher.scholl.entity.AttendanceListEntity
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.syvilix.framework.util.TimeUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.syvilix.flyelephantteacher.weight.DateSelectorDialog
import kotlinx.android.synthetic.main.activity_attendancelist.*

import java.util.ArrayList

class AttendanceListActivity : MyBaseActivity() {

    var mAttendanceAdapter: AttndanceAdapter? = null
    var savedIn: Bundle? = null
    var curClass: UserInfoEntity.ClassIdsBean? = null
    /**
     * Holds the day as a yyyy-MM-dd string. getData sends it with the request, and row clicks pass
     * it on.
     */
    var curDay: String = ""

    /**
     * The adapter is built over this same list instance, so clears and adds here reach the screen
     * once notifyDataSetChanged runs.
     */
    val datas: MutableList<AttendanceListEntity> = ArrayList()

    override fun initParams(bundle: Bundle?) {

    }

    /**
     * getData uses mAttendanceAdapter and curClass with !!, so this load only works after initView
     * has set both.
     */
    override fun doBusiness(mContext: Context?) {
        datas.clear()
        getData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "宝贝考勤"

        iv_back.setOnClickListener {
            finish()
        }

        // The first class is the default selection. An empty classIds list throws here.
        curClass = MyApplication.getUserInfoEntity().classIds[0]
        tv_selclass.text = curClass!!.className

        savedIn = savedInstanceState

        // classNames[i] mirrors classIds[i], so the popup position in onSelect maps straight back
        // to the same class.
        var classNames = Array(MyApplication.getUserInfoEntity().classIds.size) { "" }
        for (i in MyApplication.getUserInfoEntity().classIds.indices) {
            classNames[i] = MyApplication.getUserInfoEntity().classIds[i].className
        }
        // 选班级
        tv_selclass.setOnClickListener {
            val popuBuilder = XPopup.Builder(this@AttendanceListActivity)
            popuBuilder.hasShadowBg(false).atView(tv_selclass)
                    .asAttachList(classNames, intArrayOf(), object : OnSelectListener {
                        override fun onSelect(position: Int, text: String) {
                            curClass = MyApplication.getUserInfoEntity().classIds[position]
                            tv_selclass.text = curClass!!.className
                            datas.clear()
                            getData()
                        }
                    }, 0, 0)
                    .show()
        }

        // The same yyyy-MM-dd pattern is used for the label and for the request, so the two always
        // agree.
        curDay = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
        tv_seldate.text = curDay
        // 选时间
        tv_seldate.setOnClickListener {
            DateSelectorDialog(this, object : DateSelectorDialog.OnSelectedLitener {
                override fun onSelected(selected: String?) {
                    // A null selection throws here, because of the !!.
                    curDay = selected!!
                    tv_seldate.text = curDay
                    datas.clear()
                    getData()
                }

            }).show()
        }

        mAttendanceAdapter = AttndanceAdapter(this@AttendanceListActivity, R.layout.item_attendance, datas)
        mAttendanceAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                var bundle = Bundle()
                // The position indexes datas directly, which is valid because the adapter displays
                // exactly that list.
                bundle.putInt("id", datas[position].id)
                bundle.putString("date", curDay)
                startActivity(AttendanceActivity::class.java, bundle)
            }
        })
        recycler.layoutManager = LinearLayoutManager(this@AttendanceListActivity)
        recycler.adapter = mAttendanceAdapter

        // Keeps the footer from sticking to the end of the content once no more data is flagged.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false)
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets the no-more-data flag so the footer works again for the freshly loaded
                // day.
                footer.setNoMoreData(false)
                datas.clear()
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })
    }

    override fun bindLayout(): Int = R.layout.activity_attendancelist

    fun getData() {
        showLoading()
        // Every caller has just emptied datas; the adapter is told here, so no old row stays on
        // screen when the day has no records or the request fails.
        mAttendanceAdapter!!.notifyDataSetChanged()
        autoConfigDataRepository.getAttendance(curClass!!.classId, curDay)
                .subscribe(object : HttpRxObserver<BaseRes<ArrayList<AttendanceListEntity>>>() {
                    override fun onHandleSuccess(rep: BaseRes<ArrayList<AttendanceListEntity>>?) {
                        hideLoading()
                        // Records are appended to the list the caller has just emptied. If the
                        // server returns an empty list, the list stays empty and the placeholder
                        // view is shown instead.
                        if (rep!!.data.isNotEmpty()) {
                            datas.addAll(rep.data)
                            mAttendanceAdapter!!.notifyDataSetChanged()
                            re_nodata.visibility = View.GONE
                            // Each branch ends the refresh animation, so a pull-to-refresh spinner
                            // stops whether or not records arrived.
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishRefresh()
                            re_nodata.visibility = View.VISIBLE
                        }
                    }

                    // Network failures and server-reported failures take the same path: the
                    // refresh animation stops and the error goes to showError.
                    override fun onHttpError(e: MyException?) {
                        refreshLayout.finishRefresh()
                        showError(true, e)
                    }

                    override fun onServerError(e: ApiException?) {
                        refreshLayout.finishRefresh()
                        showError(true, e)
                    }

                    // An expired session sends the user through reLogin instead of showing an
                    // error.
                    override fun onTokenClose() {
                        reLogin(true)
                    }

                })
    }
}
