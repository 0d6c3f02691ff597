/*
 * Shows a paged list of work messages awaiting audit, backed by workMsgs, and lets the user open a
 * message's detail, pass it or reject it with a reason. Pull-to-refresh resets pageNum to 1 and
 * load-more increments it; both call getWorkMsgs, whose success handler appends the page to
 * workMsgs and redraws the adapter. Opening and auditing go through getWorkMsgDetail and
 * setMsgAudit, which patch the entries in workMsgs whose id matches and redraw the list.
 * onLazyLoad starts the first refresh, and each of the three requests sends network or server
 * failures to showError and an expired token to reLogin.
 */
package com.syvilix.flyelephantteacher.scholl

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseFragment
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.scholl.adapter.WorkMsgAdapter
import com.syvilix.flyelephantteacher.scholl.entity.WorkMsgDetailEntity
import com.syvilix.flyelephantteacher.scholl.entity.WorkMsgEntity
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import kotlinx.android.synthetic.main.fragment_workmsg.*

class MsgWorkFragment : MyBaseFragment() {
    // Number of records asked for per page, passed unchanged to getWorkAudit.
    var pageSize = 10
    // One-based page index: refresh sets it to 1, load-more raises it before the request, and a
    // failed request steps it back while it is above 1.
    var pageNum = 1
    // Holds the server-reported total from the latest successful page.
    var totalSize = 0
    var workMsgAdapter: WorkMsgAdapter? = null
    // The same list object is handed to the adapter, so changes made here reach the screen once
    // notifyDataSetChanged is called.
    val workMsgs = mutableListOf<WorkMsgEntity.RecordsBean>()

    override fun setLayoutResouceId(): Int {
        return R.layout.fragment_workmsg
    }

    override fun initView(rootView: View) {
        workMsgAdapter = WorkMsgAdapter(
            R.layout.item_workmsg,
            workMsgs,
            object : WorkMsgAdapter.Listener {
                override fun onOpen(mo: WorkMsgEntity.RecordsBean?) {
                    // Asks for the detail by record id; the response later opens every row
                    // carrying that id.
                    getWorkMsgDetail(mo!!.id)
                }

                // i goes to setMsgAudit as the record id. An empty reason only shows a prompt and
                // sends nothing; otherwise the rejection is sent with status 3.
                override fun onReject(i: Int, reason: String?) {
                    if (reason!!.isEmpty()) {
                        showMsg("请输入驳回理由")
                    } else {
                        setMsgAudit(i, reason, 3)
                    }
                }

                override fun onPass(i: Int) {
                    // A pass sends an empty reason with status 2.
                    setMsgAudit(i, "", 2)
                }
            }
        )
        workMsgAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }
        })
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = workMsgAdapter

        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data state left by an earlier empty page, so load-more works
                // again after a refresh.
                footer.setNoMoreData(false)
                // The list is cleared before page 1 is requested, so the response is appended to
                // an empty list; the adapter is told at once, so no old row stays on screen.
                workMsgs.clear()
                workMsgAdapter!!.notifyDataSetChanged()
                pageNum = 1
                getWorkMsgs()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request; the error handlers undo it.
                pageNum++
                getWorkMsgs()
            }
        })
    }

    override fun LoadOnlyOnceData() {
    }

    override fun onLazyLoad() {
        // autoRefresh fires onRefresh, which loads page 1.
        refreshLayout.autoRefresh()
    }

    override fun initData(arguments: Bundle?) {
    }

    fun getWorkMsgs() {
        autoConfigDataRepository.getWorkAudit(pageNum, pageSize)
            .subscribe(object : HttpRxObserver<BaseRes<WorkMsgEntity>?>() {
                override fun onHandleSuccess(t: BaseRes<WorkMsgEntity>?) {
                    // Page 1 comes from a refresh: it ends the refresh and shows re_nodata only
                    // when the page is empty. Later pages end load-more, and an empty page marks
                    // the footer as having no more data.
                    if (pageNum == 1) {
                        refreshLayout.finishRefresh()
                        if (t!!.data.records.size == 0) {
                            re_nodata.visibility = View.VISIBLE
                        } else {
                            re_nodata.visibility = View.GONE
                        }
                    } else {
                        if (t!!.data.records.size != 0) {
                            refreshLayout.finishLoadMore(true)
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                            refreshLayout.finishLoadMore(false)
                        }
                    }
                    // Every page is appended; page 1 lands in a list that onRefresh already
                    // cleared. With pageSize 10, two full pages leave 20 entries.
                    workMsgs.addAll(t.data.records)
                    workMsgAdapter!!.notifyDataSetChanged()
                    totalSize = t.data.total
                }

                // A failed page ends the refresh or load-more, and the next load-more asks for the
                // same page again.
                override fun onHttpError(e: MyException) {
                    if (pageNum > 1) pageNum--
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore(false)
                    showError(true, e)
                }

                // Server-reported errors get the same recovery as onHttpError.
                override fun onServerError(e: ApiException) {
                    if (pageNum > 1) pageNum--
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore(false)
                    showError(true, e)
                }

                override fun onTokenClose() {
                    reLogin(true)
                }
            })
    }

    fun getWorkMsgDetail(id: Int) {
        autoConfigDataRepository.getWorkAuditDetail(id)
            .subscribe(object : HttpRxObserver<BaseRes<WorkMsgDetailEntity?>?>() {
                override fun onHandleSuccess(t: BaseRes<WorkMsgDetailEntity?>?) {
                    // Every entry with the matching id is opened and given the detail; when none
                    // matches, the list is only redrawn.
                    for (i in 0 until workMsgs.size) {
                        if (workMsgs[i].id == id) {
                            workMsgs[i].isOpen = true
                            workMsgs[i].workMsgDetailEntity = t!!.data
                        }
                    }
                    workMsgAdapter!!.notifyDataSetChanged()
                }

                override fun onHttpError(e: MyException) {
                    showError(true, e)
                }

                override fun onServerError(e: ApiException) {
                    showError(true, e)
                }

                override fun onTokenClose() {
                    reLogin(true)
                }
            })
    }

    // id is the record id, status is 2 for pass and 3 for reject, and reason is empty on a pass.
    fun setMsgAudit(id: Int, reason: String, status: Int) {
        autoConfigDataRepository.setMsgAudit(id, reason, status)
            .subscribe(object : HttpRxObserver<BaseRes<Any?>?>() {
                override fun onHandleSuccess(t: BaseRes<Any?>?) {
                    for (i in 0 until workMsgs.size) {
                        if (workMsgs[i].id == id) {
                            workMsgs[i].isOpen = true
                            // Only a rejection stores the reason, on the row's workMsgDetailEntity
                            // that getWorkMsgDetail sets when the row is opened.
                            if (status == 3) {
                                workMsgs[i].workMsgDetailEntity.setRefuse(reason)
                            }
                            // The new status is written locally, so the row redraws without
                            // refetching the page.
                            workMsgs[i].status = status
                        }
                    }
                    workMsgAdapter!!.notifyDataSetChanged()
                }

                override fun onHttpError(e: MyException) {
                    showError(true, e)
                }

                override fun onServerError(e: ApiException) {
                    showError(true, e)
                }

                override fun onTokenClose() {
                    reLogin(true)
                }
            })
    }
}
