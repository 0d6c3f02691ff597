/*
 * Shows the moments feed in pages of 10 and lets the teacher comment on moments and start a new
 * one. Pull-to-refresh resets to page 1, and load-more bumps pageNum. getMoments appends each
 * answer to moments, the list the adapter shares, and stops paging once moments reaches the
 * answer's total. A comment goes out through publishComment, then getMomentDetail refreshes only
 * that row. Album picks return in onActivityResult and camera captures arrive as PhotoMessage
 * events; both end in editMoment, and a "MomentRefresh" string event reloads the feed.
 */
package com.syvilix.flyelephantteacher.moment

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity.OnPermissionGranted
import com.syvilix.flyelephantteacher.base.MyBaseFragment
import com.syvilix.flyelephantteacher.main.camera.CameraActivity
import com.syvilix.flyelephantteacher.main.camera.SimplePlayer
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.moment.adapter.MomentAdapter
import com.syvilix.flyelephantteacher.moment.entity.MomentDetailEntity
import com.syvilix.flyelephantteacher.moment.entity.MomentListEntity
import com.syvilix.flyelephantteacher.moment.entity.PhotoMessage
import com.syvilix.flyelephantteacher.weight.AddPhotoDialog
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.syvilix.framework.util.DeviceUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

import kotlinx.android.synthetic.main.fragment_moment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Moments tab: a paged feed of moments with their comments, a comment box per moment, and the
 * entry point for publishing a moment with photos (album or camera) or a video.
 */
class MomentFragment : MyBaseFragment(), BGANinePhotoLayout.Delegate {
    var mMomentAdapter: MomentAdapter? = null
    /**
     * Total count from the last answer, compared with moments.size to detect the last page.
     */
    var totalSize = 0
    var pageSize = 10
    /**
     * The 1-based page to request next. It is incremented before a load-more request and rolled
     * back by loadFailed if that request fails.
     */
    var pageNum = 1
    /**
     * The same list object is handed to MomentAdapter, so adding to it or clearing it here changes
     * what the adapter shows after the next notify call.
     */
    val moments = mutableListOf<MomentListEntity.RecordsBean>()
    private val RC_CHOOSE_PHOTO = 1
    /**
     * Collects the album picks, or a single camera photo, for the next editMoment call.
     */
    var photos = ArrayList<String>()
    var mAdd: AddPhotoDialog? = null

    override fun setLayoutResouceId(): Int = R.layout.fragment_moment

    override fun onLazyLoad() {
        // autoRefresh runs onRefresh below, which loads page 1.
        refreshLayout.autoRefresh()
    }

    override fun LoadOnlyOnceData() {

    }

    override fun initData(arguments: Bundle?) {
        // EventBus throws if a subscriber registers twice, so registration is guarded in case
        // initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initView(rootView: View?) {
        val layoutParams = top_view.layoutParams
        // top_view is sized to the status bar height so the content starts below the status bar.
        layoutParams.height = DeviceUtils.getStatusBar(activity)
        top_view.layoutParams = layoutParams
        mMomentAdapter = MomentAdapter(this, R.layout.item_moment, moments, object : MomentAdapter.Listener {
            override fun onComment(item: MomentListEntity.RecordsBean, content: String) {
                if (content.isEmpty()) {
                    showMsg("评论内容不能为空")
                } else {
                    publishComment(item, content)
                }
            }

            override fun onPlayVideo(thumbnail: String?, videoUrl: String?) {
                val bundle = Bundle()
                bundle.putString("url", videoUrl)
                bundle.putString("thumb", thumbnail)
                startActivity(SimplePlayer::class.java, bundle)
            }
        })
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = mMomentAdapter
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Without this reset, an earlier no-more-data state would keep load-more disabled
                // after the refresh.
                footer.setNoMoreData(false)
                moments.clear()
                // Must be set before getMoments, which reads pageNum to choose between refresh and
                // load-more handling.
                pageNum = 1
                getMoments()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getMoments()
            }
        })
        initPotoTaker()
    }

    fun initPotoTaker() {
        // The add button hides while the source dialog is open and comes back when the dialog is
        // dismissed.
        tvadd.setOnClickListener {
            mAdd = AddPhotoDialog(activity, 1, object : AddPhotoDialog.OnSelectedLitener {
                override fun onSelectPhoto() {
                    requestPermissions(object : OnPermissionGranted {
                        override fun onAllGranted() {
                            selectPhotoFromSystem()
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }

                override fun onTakePhoto() {
                    // The camera route asks for storage and camera permissions and goes on only if
                    // all of them are granted.
                    requestPermissions(object : OnPermissionGranted {
                        override fun onAllGranted() {
                            takePhotoFromCamera()
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                }
            })
            tvadd.visibility = View.INVISIBLE
            mAdd?.show()
            mAdd?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface?) {
                    tvadd.visibility = View.VISIBLE
                }
            })
        }
    }

    fun selectPhotoFromSystem() {
        // EditMomentActivity publishes at most 9 photos.
        startActivityForResult(BGAPhotoPickerActivity.IntentBuilder(activity)
            .cameraFileDir(null)
            .maxChooseCount(9)
            .selectedPhotos(null)
            .pauseOnScroll(false)
            .build(), RC_CHOOSE_PHOTO)
    }

    fun takePhotoFromCamera() {
        // The capture comes back as a PhotoMessage aimed at "MomentFragment" (see Event).
        val bundle = Bundle()
        // Mode 1 lets CameraActivity offer video as well as photo.
        bundle.putString("from", "MomentFragment")
        bundle.putInt("mode", 1)
        startActivity(CameraActivity::class.java, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker result adds the chosen paths to photos; any other result adds nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            photos.addAll(BGAPhotoPickerActivity.getSelectedPhotos(data))
        }
        // This check sits outside the result test, so the editor opens whenever photos holds
        // anything; for example, three picked paths lead to editMoment(0, "").
        if (photos.size != 0) {
            editMoment(0, "")
        }
    }

    /**
     * Opens the editor with the chosen photos (type 0) or the recorded video (type 1).
     */
    fun editMoment(type: Int, videoPath: String) {
        val bundle = Bundle()
        bundle.putInt("type", type)
        if (type == 0) {
            bundle.putStringArrayList("photos", photos)
        } else {
            bundle.putString("videoPath", videoPath)
        }
        startActivity(EditMomentActivity::class.java, bundle)
        // A new list is assigned instead of clearing the old one, so the list put into the bundle
        // is left untouched and the next selection starts empty.
        photos = ArrayList()
    }

    fun getMoments() {
        autoConfigDataRepository.getMoments(pageNum, pageSize)
            .subscribe(object : HttpRxObserver<BaseRes<MomentListEntity>>() {
                override fun onHandleSuccess(t: BaseRes<MomentListEntity>?) {
                    // Page 1 ends the refresh spinner and shows the empty view when the page has
                    // no records; later pages end the load-more spinner instead.
                    if (pageNum == 1) {
                        refreshLayout.finishRefresh()
                        if (t!!.data.records.size == 0) {
                            re_nodata.visibility = View.VISIBLE
                        } else {
                            re_nodata.visibility = View.GONE
                        }
                    } else {
                        refreshLayout.finishLoadMore(true)
                    }
                    moments.addAll(t!!.data.records)
                    mMomentAdapter!!.notifyDataSetChanged()
                    // Example: with total 23 and pageSize 10, moments grows to 10, 20, then 23
                    // rows, and the third page triggers the no-more-data footer.
                    totalSize = t.data.total
                    // Everything the server has is shown: no further pages.
                    if (moments.size >= totalSize) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                // Every failure path calls loadFailed first, so the spinner stops and a failed
                // page can be requested again.
                override fun onHttpError(e: MyException?) {
                    loadFailed()
                    showError(true, e)
                }

                override fun onServerError(e: ApiException?) {
                    loadFailed()
                    showError(true, e)
                }

                // An expired session also stops the spinner, and then reLogin runs.
                override fun onTokenClose() {
                    loadFailed()
                    reLogin(true)
                }
            })
    }

    /**
     * On page 1 only the refresh stops, and moments stays as onRefresh left it, empty.
     */
    fun loadFailed() {
        if (pageNum == 1) {
            refreshLayout.finishRefresh()
        } else {
            // The page was not loaded, so the next load-more asks for it again.
            pageNum--
            refreshLayout.finishLoadMore(false)
        }
    }

    fun publishComment(item: MomentListEntity.RecordsBean, content: String) {
        // The loading indicator shown here is hidden in getMomentDetail once the refreshed
        // comments arrive.
        showLoading()
        autoConfigDataRepository.publishMomentComment(item.id, content)
            .subscribe(object : HttpRxObserver<BaseRes<Any>>() {
                override fun onHandleSuccess(t: BaseRes<Any>?) {
                    // Success does not patch the row locally; the moment is fetched again so that
                    // its comments come from the server.
                    getMomentDetail(item)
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
     * Reloads one moment's comments after a comment was sent and redraws its row.
     */
    fun getMomentDetail(item: MomentListEntity.RecordsBean) {
        autoConfigDataRepository.getMomentDetail(item.id)
            .subscribe(object : HttpRxObserver<BaseRes<MomentDetailEntity>>() {
                override fun onHandleSuccess(t: BaseRes<MomentDetailEntity>?) {
                    hideLoading()
                    // Only the comment page is copied; the rest of the row keeps its list data.
                    item.dynamicCommentsList = t!!.data.dynamicCommentsList
                    // The row is looked up again because a refresh may have replaced the list in
                    // the meantime; -1 means the row is gone, and nothing is redrawn.
                    val position = moments.indexOf(item)
                    if (position != -1) {
                        mMomentAdapter!!.notifyItemChanged(position)
                    }
                    showMsg("评论成功")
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

    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: List<String>?
    ) {
        // The clicked grid is recorded before the storage permissions are requested;
        // photoPreviewWrapper runs only when both are granted.
        setmCurrentClickNpl(ninePhotoLayout)
        requestPermissions(object : OnPermissionGranted {
            override fun onAllGranted() {
                photoPreviewWrapper()
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onClickExpand(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: List<String>?
    ) {
        // Marks the grid as expanded and redraws its items in that state.
        ninePhotoLayout!!.setIsExpand(true)
        ninePhotoLayout.flushItems()
    }

    /**
     * Delivered on the main thread because the handler starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: PhotoMessage) {
        // CameraActivity posts to every subscriber, so only captures aimed at this screen and
        // marked done are handled here.
        if (event.taget.equals("MomentFragment") && event.isTakeDone) {
            // Type 1 is a video and goes to the editor by its path; otherwise the one photo is
            // added to photos and the photo editor opens.
            if (event.type == 1) {
                editMoment(1, event.path)
            } else {
                photos.add(event.path)
                editMoment(0, "")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(msg: String) {
        // EditMomentActivity posts this when it closes.
        if (msg.equals("MomentRefresh")) {
            // Any other String event is ignored; this one reloads from page 1 through onRefresh.
            refreshLayout.autoRefresh()
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in initData, so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
