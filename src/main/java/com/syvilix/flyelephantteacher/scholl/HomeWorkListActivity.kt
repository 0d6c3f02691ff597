/*
 * Shows one homework's details to the teacher. It reads the work id from the launch bundle,
 * requests the detail from the repository, and fills in the text, the photo grid and, for online
 * homework, two collapsible lists of students. The adapters are built in the lifecycle initView
 * and are used with `!!` by the entity overload, so they must exist before the response arrives.
 * Tapping a finished student opens HomeWorkDetailActivity with the work id and that student's id.
 * Tapping a photo first requests storage permissions and then opens the preview.
 */
package com.syvilix.flyelephantteacher.scholl

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.scholl.adapter.FinishAdapter
import com.syvilix.flyelephantteacher.scholl.adapter.UnfinishAdapter
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkDetailEntity
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException

class HomeWorkListActivity:MyBaseActivity(), BGANinePhotoLayout.Delegate {

    /**
     * Stays -1 until initParams runs. If the bundle lacks the "workId" key, Bundle.getInt returns
     * 0, not -1.
     */
    var workId:Int=-1
    var finishAdapter: FinishAdapter?=null
    var unfinishAdapter: UnfinishAdapter?=null
    /**
     * This is the same list instance the finished adapter displays. It is refilled in place with
     * clear and addAll, so the adapter never needs a new reference.
     */
    var finishStus=mutableListOf<HomeWorkDetailEntity.FinishedStudentListVosBean>()
    var unfinishStus=mutableListOf<HomeWorkDetailEntity.UnfinishedStudentListVosBean>()
    override fun initParams(bundle: Bundle?) {
        // The `!!` throws when the activity is started without extras.
        workId=bundle!!.getInt("workId")
    }

    override fun doBusiness(mContext: Context?) {
       getHomeWorkDetail()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text="作业详情"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        ImmersionBar.with(this).statusBarView(R.id.top_view).init()
        // The adapter wraps finishStus itself, so later changes to that list become visible after
        // notifyDataSetChanged.
        finishAdapter= FinishAdapter(R.layout.item_wokrfinishstu,finishStus)
        findViewById<RecyclerView>(R.id.recycler).layoutManager= LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter=finishAdapter
        finishAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                var bundle=Bundle()
                bundle.putInt("workId",workId)
                // Position indexes finishStus, the list backing this adapter, so the id always
                // matches the tapped row.
                bundle.putInt("fid",finishStus[position].id)
                startActivity(HomeWorkDetailActivity::class.java,bundle)
            }
        })
        // Unlike the finished list, this adapter gets no item click listener, so unfinished rows
        // open nothing.
        unfinishAdapter= UnfinishAdapter(R.layout.item_wokrstu,unfinishStus)

        findViewById<RecyclerView>(R.id.recycler1).layoutManager= LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler1).adapter=unfinishAdapter
    }

    override fun bindLayout(): Int {
        return R.layout.activity_home_work_list
    }

    fun getHomeWorkDetail(){
        showLoading()
        // Success hides the loading view and renders the data. HTTP and server errors go to
        // showError(true, e), and an expired token triggers reLogin(true).
        autoConfigDataRepository.getHomeWorkDetail(workId).subscribe(object: HttpRxObserver<BaseRes<HomeWorkDetailEntity>>(){
            override fun onHandleSuccess(t: BaseRes<HomeWorkDetailEntity>?) {
                hideLoading()
                // The response and its data are passed to a non-null parameter, so a null body or
                // null data throws here.
                initView(t!!.data)
            }

            override fun onHttpError(e: MyException?) {
                showError(true,e)
            }

            override fun onServerError(e: ApiException?) {
               showError(true,e)
            }

            override fun onTokenClose() {
                reLogin(true)
            }

        })

    }

    /**
     * This overload fills the screen from a response and is separate from the lifecycle
     * initView(Bundle).
     */
    fun initView(homeWorkDetailEntity: HomeWorkDetailEntity){
        findViewById<TextView>(R.id.tv_content).text=homeWorkDetailEntity.workContent
        findViewById<TextView>(R.id.tv_createdate).text=homeWorkDetailEntity.createDate
        val gson = Gson()
        val listType = object : TypeToken<ArrayList<String>>() {}.type
        // pictures holds a JSON array of strings, parsed into the list given to the nine-photo
        // layout; null or blank gives an empty grid.
        var list:ArrayList<String>? =gson.fromJson(homeWorkDetailEntity.pictures,listType)
        findViewById<BGANinePhotoLayout>(R.id.npl_item_moment_photos).setDelegate(this)
        findViewById<BGANinePhotoLayout>(R.id.npl_item_moment_photos).setData(list)
        // Any value other than 1, including null, counts as offline. That path shows the unchecked
        // icon, hides both cards and never fills the student lists.
        if(homeWorkDetailEntity.online==null||homeWorkDetailEntity.online!=1){
            ImageLoaderUtil.getInstance().loadImage(
                MyApplication.getInstance(), R.mipmap.unchecked,
                findViewById<ImageView>(
                    R.id.iv_check
                )
            )
            findViewById<CardView>(R.id.card1).visibility= View.GONE
            findViewById<CardView>(R.id.card2).visibility= View.GONE
        }else{
            ImageLoaderUtil.getInstance().loadImage(
                MyApplication.getInstance(), R.mipmap.checked,
                findViewById<ImageView>(
                    R.id.iv_check
                )
            )
            // Submitted and unsubmitted counts are list sizes, while the reviewed count is the
            // server's auditCount as given. For example, 3 finished and 2 unfinished give "已交:  3"
            // and "未交:  2".
            findViewById<TextView>(R.id.tv_submited).text="已交:  "+homeWorkDetailEntity.finishedStudentListVos.size
            findViewById<TextView>(R.id.tv_notsubmit).text="已评:  "+homeWorkDetailEntity.auditCount
            findViewById<TextView>(R.id.tv_unsubmited).text="未交:  "+homeWorkDetailEntity.unfinishedStudentListVos.size
            // The expand state is local to this call and captured by the listener below. Each new
            // response installs a fresh listener whose state starts at false.
            var comitedOpen=false
            findViewById<LinearLayout>(R.id.li_commited).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // With no finished students the tap does nothing, so the list and arrow stay
                    // as they are.
                    if(homeWorkDetailEntity.finishedStudentListVos.size==0) return
                    // Each tap flips between showing the list with the up arrow and hiding it with
                    // the down arrow.
                    if(!comitedOpen){
                        findViewById<RecyclerView>(R.id.recycler).visibility= View.VISIBLE
                        comitedOpen=true
                        ImageLoaderUtil.getInstance().loadImage(
                            MyApplication.getInstance(), R.mipmap.up,
                            findViewById<ImageView>(
                                R.id.iv_down
                            )
                        )
                    }else{
                        findViewById<RecyclerView>(R.id.recycler).visibility= View.GONE
                        comitedOpen=false
                        ImageLoaderUtil.getInstance().loadImage(
                            MyApplication.getInstance(), R.mipmap.down3,
                            findViewById<ImageView>(
                                R.id.iv_down
                            )
                        )
                    }
                }
            })
            // Separate state for the unsubmitted list, so each list expands on its own.
            var uncomitOpen=false
            findViewById<LinearLayout>(R.id.li_uncomit).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // With no unsubmitted students the tap is ignored.
                    if(homeWorkDetailEntity.unfinishedStudentListVos.size==0) return
                    if(!uncomitOpen){
                        findViewById<RecyclerView>(R.id.recycler1).visibility= View.VISIBLE
                        uncomitOpen=true
                        ImageLoaderUtil.getInstance().loadImage(
                            MyApplication.getInstance(), R.mipmap.up,
                            findViewById<ImageView>(
                                R.id.iv_down1
                            )
                        )
                    }else{
                        findViewById<RecyclerView>(R.id.recycler1).visibility= View.GONE
                        uncomitOpen=false
                        ImageLoaderUtil.getInstance().loadImage(
                            MyApplication.getInstance(), R.mipmap.down3,
                            findViewById<ImageView>(
                                R.id.iv_down1
                            )
                        )
                    }
                }
            })
            //已提交的学生
            if(homeWorkDetailEntity.finishedStudentListVos.size!=0){
                // The list is replaced only when the server list is non-empty. Clearing first
                // keeps a repeated response from duplicating rows.
                finishStus.clear()
                finishStus.addAll(homeWorkDetailEntity.finishedStudentListVos)
                finishAdapter!!.notifyDataSetChanged()
            }
            //未提交的学生
            if(homeWorkDetailEntity.unfinishedStudentListVos.size!=0){
                // The same in-place refill is applied to the unsubmitted adapter's backing list.
                unfinishStus.clear()
                unfinishStus.addAll(homeWorkDetailEntity.unfinishedStudentListVos)
                unfinishAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: MutableList<String>?
    ) {
        // The clicked layout is stored before the permission request. photoPreviewWrapper is
        // called only once every listed permission is granted.
        mCurrentClickNpl = ninePhotoLayout
        requestPermissions(object :MyBaseActivity.OnPermissionGranted{
            override fun onAllGranted() {
               photoPreviewWrapper()
            }
        },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onClickExpand(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: MutableList<String>?
    ) {
        // Marks the grid as expanded so that it shows all its photos, then flushItems redraws it.
        // The `!!` throws if the callback passes a null layout.
        ninePhotoLayout!!.setIsExpand(true)
        ninePhotoLayout.flushItems()
    }

}
