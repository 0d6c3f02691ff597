/*
 * Shows homework records in a paged pull-to-refresh list and lets the user start a new homework
 * post from gallery or camera photos. Refresh clears homeWorks and resets pageNum to 1. Load-more
 * raises pageNum. getHomeWorkList appends each page to homeWorks and hands the whole list to the
 * adapter, so the listener and the request callbacks share pageNum and homeWorks. Gallery picks
 * arrive in onActivityResult and camera shots arrive as a PhotoMessage over EventBus. Both fill
 * photos, open PublishHomeWorkActivity, then empty the buffer; EventBus registration is done in
 * initParams and undone in onDestroy.
 */
package com.syvilix.flyelephantteacher.scholl

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephant.scholl.adapter.HomeWorkAdapter
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.camera.CameraActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.moment.entity.PhotoMessage
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkEntity
import com.syvilix.flyelephantteacher.weight.AddPhotoDialog
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

import kotlinx.android.synthetic.main.activity_home_work.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeWorkActivity : MyBaseActivity(), BGANinePhotoLayout.Delegate, BGAOnRVItemClickListener {
  /**
   * Created in initView; the later non-null assertions rely on initView having run first.
   */
  var mHomeWorkAdater: HomeWorkAdapter?=null
  /**
   * Request codes that onActivityResult uses to tell a gallery-picker result from a preview
   * result.
   */
  private val RC_CHOOSE_PHOTO = 1
  private val RC_PHOTO_PREVIEW = 2
  /**
   * Buffer of image paths for the publish screen, emptied after each launch so the next selection
   * starts from nothing.
   */
  var photos: ArrayList<String> = ArrayList()
  private var PRC_PHOTO_PICKER: Int = 0
  /**
   * Every record loaded so far, in page order; adapter row positions index straight into this
   * list.
   */
  val homeWorks: MutableList<HomeWorkEntity.RecordsBean> = mutableListOf()
  var pageSize = 10
  /**
   * One-based page counter; the load-more step raises it before the request and the error
   * callbacks lower it again.
   */
  var pageNum = 1
  var totalSize = 0
  var mAdd: AddPhotoDialog? = null

  override fun bindLayout(): Int {
    return R.layout.activity_home_work
  }

  override fun initView(savedInstanceState: Bundle?) {
    tv_title.text = "亲子作业"
    ImmersionBar.with(this).statusBarView(R.id.top_view).init()
    iv_back.setOnClickListener { finish() }
    mHomeWorkAdater = HomeWorkAdapter(this@HomeWorkActivity, recycler)
    recycler.layoutManager = LinearLayoutManager(this@HomeWorkActivity)
    recycler.adapter = mHomeWorkAdater
    refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
    refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
      override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh must re-enable load-more that an earlier empty page switched off.
        footer.setNoMoreData(false)
        // The adapter gets the cleared list at once, so no old row can be tapped while the request
        // runs.
        homeWorks.clear()
        mHomeWorkAdater!!.setData(homeWorks)
        pageNum = 1
        getHomeWorkList()

      }

      override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        getHomeWorkList()
      }


    })
    mHomeWorkAdater!!.setOnRVItemClickListener(object :BGAOnRVItemClickListener{
      override fun onRVItemClick(
          parent: ViewGroup?,
          itemView: View?,
          position: Int
      ) {
        val bundle = Bundle()
        // Reads the id by row position, which holds because the adapter is always given this same
        // list.
        bundle.putInt("workId",homeWorks[position].id)
        startActivity(HomeWorkListActivity::class.java,bundle)
      }

    })


    initPotoTaker()
  }

  fun initPotoTaker() {
    tvadd.setOnClickListener(View.OnClickListener {
      // A new dialog is built on every tap, and its callbacks ask for permissions before opening
      // the picker or camera.
      mAdd = AddPhotoDialog(this@HomeWorkActivity,0,object : AddPhotoDialog.OnSelectedLitener{
        override fun onSelectPhoto() {
          requestPermissions(object :OnPermissionGranted{
            override fun onAllGranted() {
              selectPhotoFromSystem()
            }

          }, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        override fun onTakePhoto() {
          requestPermissions(object :OnPermissionGranted{
            override fun onAllGranted() {
              takePhotoFromCamera()
            }

          }, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)

        }
      })
      // The add button stays hidden while the dialog is up, and the dismiss listener brings it
      // back.
      tvadd.visibility = View.INVISIBLE
      mAdd!!.show()
      mAdd!!.setOnDismissListener(DialogInterface.OnDismissListener {
        tvadd.visibility = View.VISIBLE
      })
    })
  }

  override fun doBusiness(mContext: Context?) {
    // autoRefresh fires onRefresh, so the first page load goes through the same reset path as a
    // pull-down.
    refreshLayout.autoRefresh()
  }

  fun selectPhotoFromSystem() {
    startActivityForResult(BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(null)
        .maxChooseCount(15)
        .selectedPhotos(null)
        .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
        .build(),
        RC_CHOOSE_PHOTO)
  }

  fun takePhotoFromCamera() {
    val bundle = Bundle()
    // HomeWorkActivity is the tag that Event later matches, so the camera's result comes back to
    // this screen.
    bundle.putString("from", "HomeWorkActivity")
    bundle.putInt("mode", 0)      //模式
    startActivity(CameraActivity::class.java, bundle)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
      photos.addAll(BGAPhotoPickerActivity.getSelectedPhotos(data))

    } else if (requestCode == RC_PHOTO_PREVIEW) {
      photos.addAll(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data))
    }
    // Either branch may add paths; if none came in, nothing opens. For example, a cancelled picker
    // gives requestCode 1 without RESULT_OK, so photos stays empty.
    if (photos.size != 0) {
      val bundle = Bundle()
      bundle.putStringArrayList("photos", photos)
      startActivity(PublishHomeWorkActivity::class.java, bundle)
      photos.clear()
    }
  }

  fun getHomeWorkList() {

    autoConfigDataRepository.getHomeWorks(pageNum,pageSize).subscribe(object : HttpRxObserver<BaseRes<HomeWorkEntity>>(){
      override fun onHandleSuccess(t: BaseRes<HomeWorkEntity>?) {
        // Page 1 means a refresh, which ends the refresh spinner and shows the empty view only
        // when zero records came back. A later page with zero records marks the list as having no
        // more data.
        if (pageNum == 1) {
          refreshLayout.finishRefresh()
          if (t!!.data.records.size == 0) {
            re_nodata.visibility = View.VISIBLE
          } else {
            re_nodata.visibility= View.GONE
          }
        } else {
          if (t!!.data.records.size != 0) {
            refreshLayout.finishLoadMore(true)
          } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
            refreshLayout.finishLoadMore(false)
          }
        }
        // Appends, then passes the whole list to the adapter again. After two full pages of 10,
        // homeWorks holds 20 rows and the adapter receives all 20.
        homeWorks.addAll(t.data.records)
        mHomeWorkAdater!!.setData(homeWorks)
        totalSize = t.data.total
      }

      // A failed page ends the refresh or load-more, and the next load-more asks for the same page
      // again.
      override fun onHttpError(e: MyException) {
        if (pageNum > 1) pageNum--
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore(false)
        showError(true,e)
      }

      override fun onServerError(e: ApiException) {
        if (pageNum > 1) pageNum--
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore(false)
        showError(true,e)
      }

      // An expired session sends the user to log in again instead of showing an error.
      override fun onTokenClose() {
        reLogin(true)
      }

    })
  }
  //九宫格图片查看相关代码
  override fun onClickNinePhotoItem(sortPhotosLayout: BGANinePhotoLayout?,
                                    itemView: View?,
                                    position: Int,
                                    model: String?,
                                    models: MutableList<String>?) {
    // The tapped layout is stored before the permission request, and photoPreviewWrapper is called
    // only once all the permissions are granted.
    mCurrentClickNpl = sortPhotosLayout
    requestPermissions(object:OnPermissionGranted{
      override fun onAllGranted() {
        photoPreviewWrapper()
      }

    },Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
  }

  /**
   * Left empty because row taps go to the listener that initView sets on the adapter.
   */
  override fun onRVItemClick(
      parent: ViewGroup?,
      itemView: View?,
      position: Int
  ) {

  }
  //9宫格图片展开
  override fun onClickExpand(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
    // Marking the layout expanded and then flushing it redraws it with all its photos instead of
    // the collapsed set.
    ninePhotoLayout!!.setIsExpand(true)
    ninePhotoLayout.flushItems()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun Event(event: PhotoMessage) {
    // Only events aimed at this screen that report a finished shot are used, so camera events
    // meant for other screens are ignored.
    if (event.taget.equals("HomeWorkActivity") && event.isTakeDone) {
      val path = event.path
      val bundle = Bundle()
      photos.add(path)
      bundle.putStringArrayList("photos", photos)
      startActivity(PublishHomeWorkActivity::class.java, bundle)
      photos.clear()
    }
  }

  //设置消息是否被观察者 接收
  override fun initParams(bundle: Bundle?) {
    // EventBus rejects a second registration of the same subscriber, so the check guards against
    // initParams running again.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  override fun onDestroy() {
    // Unregistering here stops events from reaching a destroyed activity.
    EventBus.getDefault().unregister(this)
    super.onDestroy()
  }


}
