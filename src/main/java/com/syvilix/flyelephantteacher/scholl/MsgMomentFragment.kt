/*
 * Shows a paged list of moment posts awaiting audit and lets the user expand a post to load its
 * detail, pass or reject it, play its video or preview its photos. Pull-to-refresh resets to page
 * 1 and load-more moves to the next page, and both go through getMomentMsg. momentMsgs is the one
 * list shared with MomentMsgAdapter, so every network callback changes it in place and then calls
 * notifyDataSetChanged. Audit and detail responses find rows by id and update only those rows
 * instead of reloading the page. onRefresh uses momentMsgAdapter with !!, so the adapter built in
 * initView must exist before the first refresh fires.
 */
package com.syvilix.flyelephantteacher.scholl

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.base.MyBaseFragment
import com.syvilix.flyelephantteacher.main.camera.SimplePlayer
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.moment.entity.MomentDetailEntity
import com.syvilix.flyelephantteacher.scholl.adapter.MomentMsgAdapter
import com.syvilix.flyelephantteacher.scholl.entity.MomentMsgEntity
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

class MsgMomentFragment : MyBaseFragment(), BGANinePhotoLayout.Delegate {

    var totalSize = 0//数据总量
    var pageSize = 10//一页数量
    var pageNum = 1 //当前展示页数
    /**
     * The adapter is given this same list, so any clear or add here shows on screen after
     * notifyDataSetChanged.
     */
    val momentMsgs: MutableList<MomentMsgEntity.RecordsBean> = ArrayList<MomentMsgEntity.RecordsBean>()

    override fun setLayoutResouceId(): Int  = R.layout.fragment_momentmsg

    /**
     * autoRefresh fires the onRefresh listener set in initView, which loads the first page.
     */
    override fun onLazyLoad() { requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh() }
    override fun LoadOnlyOnceData() {}
    override fun initData(arguments: Bundle?) {}


    override fun initView(rootView: View?) {
        // The listener sends row actions to the network calls below: opening a row fetches its
        // detail, and pass or reject sends an audit status for that row's id.
        momentMsgAdapter = MomentMsgAdapter(this,R.layout.item_momentmsg,momentMsgs,object:MomentMsgAdapter.Listener{
            override fun onOpen(mo: MomentMsgEntity.RecordsBean?) {
                getMomentMsgDetail(mo!!.id)
            }

            override fun onPlayVideo(thumb: String, videoUrl: String?) {
                val bundle = Bundle()
                bundle.putString("url",videoUrl)
                bundle.putString("thumb",thumb)
                startActivity(SimplePlayer::class.java,bundle)
            }

            override fun onReject(i: Int,reason: String?) {
                // An empty reason only shows a prompt and sends nothing. Otherwise the reject goes
                // out as status 3 with the reason.
                if (reason!!.isEmpty()){
                    showMsg("请输入驳回理由")
                }else{
                    setMomentAudit(i,reason,3)
                }
            }

            override fun onPass(i: Int) {
                // A pass is status 2 with an empty reason. The success handler stores a reason as
                // refuse only for status 3.
                setMomentAudit(i,"",2)
            }

        })
        momentMsgAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }

        })
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = momentMsgAdapter

        // The footer keeps following the last row once no more data is flagged, instead of staying
        // pinned at the bottom.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableFooterFollowWhenNoMoreData(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnMultiPurposeListener(object: SimpleMultiPurposeListener(){
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requireView().findViewById<ClassicsFooter>(R.id.footer).setNoMoreData(false);
                // The adapter is told of the cleared list at once, so no old row stays on screen
                // while the request runs.
                momentMsgs.clear()
                momentMsgAdapter!!.notifyDataSetChanged()
                // getMomentMsg reads pageNum when it builds the request, so the page must be reset
                // before the call.
                pageNum = 1
                getMomentMsg() //获取数据
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request. The error handlers lower it again if the
                // request fails.
                pageNum++
                getMomentMsg() //获取数据
            }
        })
    }


    var momentMsgAdapter : MomentMsgAdapter? = null


    /*
    * 获取朋友圈审核数据
    * */
    fun getMomentMsg(){
        autoConfigDataRepository.getMomentAudit(pageNum,pageSize).subscribe(object : HttpRxObserver<BaseRes<MomentMsgEntity>>() {
            override fun onHandleSuccess(t: BaseRes<MomentMsgEntity>?) {
                // A page-1 response replaces the list and sets the empty-state view. It is shown
                // only when the first page has no records.
                if (pageNum == 1){
                    momentMsgs.clear()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    if (t!!.data.records.size == 0){
                        requireView().findViewById<RelativeLayout>(R.id.re_nodata).visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<RelativeLayout>(R.id.re_nodata).visibility = View.GONE

                    }
                }else{
                    // On a later page, an empty result means the end was reached. onRefresh clears
                    // that flag with setNoMoreData(false).
                    if (t!!.data.records.size != 0){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    }
                }
                // The records are appended after either branch. For example, with pageSize 10 and
                // 20 rows already shown, page 3 adds up to 10 more rows.
                momentMsgs.addAll(t.data.records)
                momentMsgAdapter!!.notifyDataSetChanged()
                totalSize = t.data.total
            }

            // A failed page ends the refresh or load-more, and the next load-more asks for the
            // same page again.
            override fun onHttpError(e: MyException) {
                if (pageNum > 1) pageNum--
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // Both finish calls run because the handler cannot tell whether a refresh or a
                // load-more started the request.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                showError(true, e)
            }

            override fun onServerError(e: ApiException) {
                // This mirrors onHttpError so that server-side failures restore the page and stop
                // both spinners in the same way.
                if (pageNum > 1) pageNum--
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                showError(true, e)
            }

            override fun onTokenClose() {
                // An expired token leads to a re-login instead of an error message.
                reLogin(true)
            }
        })
    }




    /**
     * 点击朋友圈动态审核
     */
    fun setMomentAudit(id:Int,reason:String,status:Int){
        autoConfigDataRepository.setMomentAudit(id,reason,status).subscribe(object : HttpRxObserver<BaseRes<Any>>() {
            override fun onHandleSuccess(t: BaseRes<Any>?) {
                // Every row with a matching id is marked open and given the new status, so the
                // adapter redraws it as audited without a reload.
                for(i in 0 until momentMsgs.size){
                    if (momentMsgs[i].id == id ){
                        momentMsgs[i].isOpen = true
                        if(status == 3)momentMsgs[i].momentDetailEntity.refuse = reason
                        momentMsgs[i].status = status
                    }
                }
                momentMsgAdapter!!.notifyDataSetChanged()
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




    /**
     * 获取朋友圈审核详情
     */
    fun getMomentMsgDetail(id:Int){
        autoConfigDataRepository.getMomentMsgDetail(id).subscribe(object : HttpRxObserver<BaseRes<MomentDetailEntity>>() {
            override fun onHandleSuccess(t: BaseRes<MomentDetailEntity>?) {
                // The fetched detail is attached to the matching row and the row is marked open,
                // so the adapter can draw its expanded content.
                for(i in 0 until momentMsgs.size){
                    if (momentMsgs[i].id == id ){
                        momentMsgs[i].isOpen = true
                        momentMsgs[i].momentDetailEntity = t!!.data
                    }
                }
                momentMsgAdapter!!.notifyDataSetChanged()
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


    override fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        // The clicked layout is recorded before the permission request, so photoPreviewWrapper has
        // it ready once both storage permissions are granted.
        setmCurrentClickNpl(ninePhotoLayout)
        requestPermissions(object : MyBaseActivity.OnPermissionGranted {
            override fun onAllGranted() {
                photoPreviewWrapper()
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onClickExpand(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        // The expand flag alone does not redraw the layout. flushItems rebuilds its items so the
        // hidden photos appear.
        ninePhotoLayout!!.setIsExpand(true)
        ninePhotoLayout.flushItems()
    }
}
