/*
 * Runs the school home screen: a banner, the teacher's school and name, shortcut rows to other
 * screens, and a paged photo and video feed behind a pull-to-refresh layout. The feed is kept in
 * step through pageNum, photoBeans and mImageAdapter: a refresh clears the list and restarts at
 * page 1, a load-more moves to the next page, and a failed page moves back. New media comes from
 * the gallery picker through onActivityResult, or from the camera screen through a PhotoMessage
 * event. Either way its paths are gathered in photos and handed to the publish screen. The
 * fragment registers with EventBus in initData and unregisters in onDestroy, and a "refresh"
 * string event reloads the feed.
 */
package com.syvilix.flyelephantteacher.scholl

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephant.scholl.adapter.ImageAdapter
import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity.OnPermissionGranted
import com.syvilix.flyelephantteacher.base.MyBaseFragment
import com.syvilix.flyelephantteacher.main.camera.CameraActivity
import com.syvilix.flyelephantteacher.main.camera.SimplePlayer
import com.syvilix.flyelephantteacher.main.entity.BannerEntity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.main.entity.PhtotEntity
import com.syvilix.flyelephantteacher.moment.entity.PhotoMessage
import com.syvilix.flyelephantteacher.utils.GlideImageLoader
import com.syvilix.flyelephantteacher.weight.AddPhotoDialog
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.syvilix.framework.util.DeviceUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_scholl.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SchollFragment : MyBaseFragment(),OnBannerListener,BGANinePhotoLayout.Delegate{
    var mImageAdapter: ImageAdapter? = null
    /**
     * Holds the total the server reported on the latest successful feed page.
     */
    var totalSize=0
    /**
     * Request code matched in onActivityResult for paths returned by the gallery picker.
     */
    private val RC_CHOOSE_PHOTO = 1
    private val RC_PHOTO_PREVIEW = 2
    private var PRC_PHOTO_PICKER = 0
    /**
     * Paths gathered from the picker, preview or camera event. They are cleared after each
     * hand-off to the publish screen, so one batch never leaks into the next.
     */
    var photos = ArrayList<String>()
    /**
     * A new dialog is built on every tap of tvadd, replacing the previous one.
     */
    var mAdd: AddPhotoDialog?=null

    override fun setLayoutResouceId(): Int = R.layout.fragment_scholl

    override fun onLazyLoad() {
        // autoRefresh fires onRefresh in the listener set in initView, so initView must have run
        // before this.
        refreshLayout.autoRefresh()
    }

    override fun LoadOnlyOnceData() {
        getBanner()
    }

    override fun initData(arguments: Bundle?) {
        // The guard makes repeated calls harmless, because EventBus throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun initView(rootView: View?) {
        // The toolbar spacer is sized to the status bar height, so content starts below the
        // immersive status bar.
        val layoutParams=detail_toolbar.layoutParams
        layoutParams.height= DeviceUtils.getStatusBar(activity)
        detail_toolbar.layoutParams=layoutParams
        ImmersionBar.with(this)
            .reset()
            .navigationBarColor(R.color.maincolor)
            .init()
        tv_schoolname.text=MyApplication.getUserInfoEntity().schoolName
        tv_name.text=MyApplication.getUserInfoEntity().name
        li_messgae.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(MessageListActivity::class.java)
            }
        })
        li_attendance.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(AttendanceListActivity::class.java)
            }
        })
        li_homework.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(HomeWorkActivity::class.java)
            }
        })
        li_livevideo.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startActivity(LiveVideoActivity::class.java)
            }
        })
        // Taps on a video item open SimplePlayer with the "url" and "thumb" keys.
        mImageAdapter = ImageAdapter(this,recycler)
        mImageAdapter?.setListener(object : ImageAdapter.OnVideoListner{
            override fun onVideoClick(thumb: String, videoUrl: String) {
                val bundle=Bundle()
                bundle.putString("url",videoUrl)
                bundle.putString("thumb",thumb)
                startActivity(SimplePlayer::class.java,bundle)
            }

        })
      recycler.layoutManager=LinearLayoutManager(context)
        recycler.adapter=mImageAdapter
        // Keeps the footer right after the last item once the feed reports no more data.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        refreshLayout.setOnMultiPurposeListener(object :SimpleMultiPurposeListener(){
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears any earlier no-more-data state, so load-more works again after the end of
                // the list was reached. The list is emptied before page 1 is fetched, so the first
                // page replaces the feed instead of adding to it.
                footer.setNoMoreData(false)
                photoBeans.clear()
                pageNum=1
                getPhoto()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request. The error handlers lower it again if the
                // request fails.
                pageNum++
                getPhoto()
            }
        })

        initPotoTaker()

    }
    fun initPotoTaker(){
        tvadd.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Both dialog choices ask for storage permissions first; taking a photo also asks
                // for the camera. The action itself starts only from onAllGranted.
                mAdd= AddPhotoDialog(activity,1,object :AddPhotoDialog.OnSelectedLitener{
                    override fun onSelectPhoto() {
                        requestPermissions(object :OnPermissionGranted{
                            override fun onAllGranted() {
                                selectPhotoFromSystem()
                            }

                        },Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)

                    }

                    override fun onTakePhoto() {
                        requestPermissions(object :OnPermissionGranted{
                            override fun onAllGranted() {
                                takePhotoFromCamera()
                            }

                        },Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                    }
                })
                // The add button stays hidden while the dialog is open, and the dismiss listener
                // shows it again.
                tvadd.visibility= View.INVISIBLE
                mAdd?.show()
                mAdd?.setOnDismissListener(object : DialogInterface.OnDismissListener{
                    override fun onDismiss(di: DialogInterface?) {
                        tvadd.visibility= View.VISIBLE
                    }
                })
            }

        })
    }
    fun selectPhotoFromSystem(){
        // Opens the picker for up to 15 images, with a null camera directory and no preselected
        // photos; the result comes back under RC_CHOOSE_PHOTO.
        startActivityForResult(BGAPhotoPickerActivity.IntentBuilder(activity)
            .cameraFileDir(null)
            .maxChooseCount(15)
            .selectedPhotos(null)
            .pauseOnScroll(false)
            .build(), RC_CHOOSE_PHOTO)
    }
    /**
     * The camera result does not come back through onActivityResult. It arrives as a PhotoMessage
     * event whose target is "SchollFragment", and Event(PhotoMessage) handles it.
     */
    fun takePhotoFromCamera(){
        val bundle=Bundle()
        bundle.putString("from","SchollFragment")
        bundle.putInt("mode",1)
        startActivity(CameraActivity::class.java,bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the picker is cancelled, photos stays empty and the size check below skips the
        // publish screen.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
             photos.addAll( BGAPhotoPickerActivity.getSelectedPhotos(data))
        } else if (requestCode == RC_PHOTO_PREVIEW) {
             photos.addAll(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data))
        }
        // Selected paths are handed to the publish screen, then cleared so the next pick starts
        // empty. The feed is reloaded from page 1, so its list, adapter and page stay in step.
        if (photos.size!=0){
            val bundle=Bundle()
            bundle.putInt("type",0)
            bundle.putStringArrayList("photos",photos)
            startActivity(PublishPhtotActivity::class.java,bundle)
            photos.clear()
            photoBeans.clear()
            refreshLayout.autoRefresh()

        }


    }

    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: List<String>?
    ) {
        // The tapped layout is stored before asking for permissions, because photoPreviewWrapper
        // runs later from the grant callback and takes no arguments.
        setmCurrentClickNpl(ninePhotoLayout)
        requestPermissions(object :OnPermissionGranted{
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
        models: List<String>?
    ) {
        // Marks the layout as expanded, then flushes its items so the full grid is redrawn. A null
        // layout throws here.
        ninePhotoLayout!!.setIsExpand(true)
        ninePhotoLayout.flushItems()
    }

    fun getBanner(){
        // The loading indicator is hidden on success; the HTTP and server error paths pass the
        // error to showError instead.
        showLoading()
            autoConfigDataRepository.getBanner()
                    .subscribe(object : HttpRxObserver<BaseRes<ArrayList<BannerEntity>>>(){
                        override fun onHandleSuccess(t: BaseRes<ArrayList<BannerEntity>>?) {
                            hideLoading()
                            // Reduces each banner entry to its pic URL. A null response body
                            // throws at t!!.
                            val urls=t!!.data.map {
                                it.pic
                            }.toTypedArray()
                            initBanner(urls)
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

    override fun OnBannerClick(position: Int) {

    }
    fun initBanner(images: Array<String>){
        // With no images, the whole banner container is hidden rather than showing an empty
        // slider.
        if (images.size==0){
            re_banner.visibility=View.GONE
        }else{
            re_banner.visibility=View.VISIBLE
            banner.setBannerStyle(0)
            banner.setImageLoader(GlideImageLoader())
            banner.setImages(images.toMutableList())
            banner.setBannerAnimation(Transformer.Default)
            banner.isAutoPlay(true)
            // Each slide shows for 3000 ms, that is 3 seconds, before auto-play moves on.
            banner.setDelayTime(3000)
            banner.setIndicatorGravity(6)
            banner.setOnBannerListener(this)
            banner.start()
            // The indicator is bound to the banner's own ViewPager after start, so it follows the
            // slides.
            indicator.setUpWidthViewPager(banner.viewPager)
        }
    }
    /**
     * Each request asks for 10 records; pageNum counts from 1.
     */
    var pageSize=10
    var pageNum=1
    val photoBeans= mutableListOf<PhtotEntity.RecordsBean>()
    fun getPhoto(){
        autoConfigDataRepository.getPhotos(pageNum,pageSize)
                .subscribe(object :HttpRxObserver<BaseRes<PhtotEntity>>(){
                    override fun onHandleSuccess(t: BaseRes<PhtotEntity>?) {
                       // Page 1 ends the refresh and shows the empty view when no records come
                       // back. For later pages, a non-empty result ends load-more normally and an
                       // empty one marks the end. For example, with 23 records, page 3 brings 3
                       // and ends normally, and page 4 brings 0 and sets no-more-data.
                       if (pageNum==1){
                           refreshLayout.finishRefresh()
                           if (t!!.data.records.size==0){
                               re_nodata.visibility=View.VISIBLE
                           }else{
                               re_nodata.visibility=View.GONE
                           }
                       }else{
                           if (t!!.data.records.size!=0){
                               refreshLayout.finishLoadMore(true)
                           }else{
                               refreshLayout.finishLoadMoreWithNoMoreData()
                               refreshLayout.finishLoadMore(false)
                           }
                       }
                        // New records are appended, and the whole accumulated list is passed to
                        // the adapter each time.
                        photoBeans.addAll(t.data.records)
                        mImageAdapter!!.setData(photoBeans)
                        totalSize=t.data.total
                    }
                    // A failed page ends the refresh or load-more, and the next load-more asks for
                    // the same page again.
                    override fun onHttpError(e: MyException?) {
                        // For example, if page 3 fails, pageNum returns to 2, so the next
                        // onLoadMore asks for 3 again. Page 1 is never lowered.
                        if (pageNum > 1) pageNum--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore(false)
                        showError(true,e)
                    }
                    override fun onServerError(e: ApiException?) {
                        if (pageNum > 1) pageNum--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore(false)
                        showError(true,e)
                    }

                    // An expired token leads to re-login; the refresh or load-more indicator is
                    // not ended here.
                    override fun onTokenClose() {
                        reLogin(true)
                    }
                })
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: PhotoMessage){
        // Only finished captures aimed at this fragment are handled. Type 1 sends a single
        // videoPath; any other type adds the path to photos, sends it as a photo list and clears
        // it. Unlike the picker path, this does not reload the feed.
        if (event.taget.equals("SchollFragment")&&event.isTakeDone){
            var path=event.path
            val bundle=Bundle()
            if (event.type==1){
                bundle.putInt("type",1)
                bundle.putString("videoPath",path)
                startActivity(PublishPhtotActivity::class.java,bundle)
            }else{
                photos.add(path)
                bundle.putInt("type",0)
                bundle.putStringArrayList("photos",photos)
                startActivity(PublishPhtotActivity::class.java,bundle)
                photos.clear()
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(msg: String){
        // Any "refresh" string posted on the bus reruns onLazyLoad, which triggers a
        // pull-to-refresh from page 1.
        if (msg.equals("refresh")) {
            onLazyLoad()
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
