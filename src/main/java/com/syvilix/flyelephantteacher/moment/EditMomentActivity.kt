/*
 * Composes and publishes a post made of text plus either a set of photos or one video, starting
 * from the media passed in the launch bundle. Media can then change through the system picker, the
 * photo preview screen or a PhotoMessage event from the camera, and each change updates type,
 * photos or videoPath and redraws through initView. Publishing may first ask for a school access
 * target, then uploads media through OssService and sends the resulting URLs with the text to
 * autoConfigDataRepository. The fields type, photos, videoPath, thumbnail, videoUrl and
 * curAccessIs are shared state that the upload and request steps read in that order.
 */
package com.syvilix.flyelephantteacher.moment

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.camera.CameraActivity
import com.syvilix.flyelephantteacher.main.camera.VideoPreviewActivity2
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.moment.entity.PhotoMessage
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil
import com.syvilix.flyelephantteacher.utils.OssSerevice.OssService
import com.syvilix.flyelephantteacher.utils.PhotoSaveUtil
import com.syvilix.flyelephantteacher.weight.AddPhotoDialog
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

import kotlinx.android.synthetic.main.activity_edit_moment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the grid delegate so that delete and tap events from snpl_moment_add_photos arrive
 * here.
 */
class EditMomentActivity : MyBaseActivity(), BGASortableNinePhotoLayout.Delegate {
    private var PRC_PHOTO_PICKER = 0
    var mAdd: AddPhotoDialog? = null
    /**
     * Kept so that initView can be run again from onActivityResult and Event with the same bundle.
     */
    var savedIn: Bundle? = null
    /**
     * The two request codes tell the picker result apart from the preview result in
     * onActivityResult.
     */
    private val RC_CHOOSE_PHOTO = 1
    private val RC_PHOTO_PREVIEW = 2
    /**
     * Stays -1 unless a target is picked in selectAss, and is sent unchanged in the publish
     * request.
     */
    var curAccessIs = -1
    var photos = arrayListOf<String>()
    /**
     * -1 means no media. It is set when the last photo is deleted or when a PhotoMessage has an
     * unknown type, and it chooses both the layout branch and the upload path.
     */
    var type: Int = -1   // 图片 0,视频1
    /**
     * videoPath is a local file. videoUrl and thumbnail are filled only by the video upload chain
     * and are then sent with the request.
     */
    var videoPath = ""
    var videoUrl = ""
    var thumbnail = ""

    override fun initParams(bundle: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this@EditMomentActivity)) {
            EventBus.getDefault().register(this@EditMomentActivity);
        }
        // The bundle must be non-null and hold an Int "type", or this line throws. Any type other
        // than 0 takes the else branch, so that bundle must also carry "videoPath".
        type = bundle!!.get("type") as Int
        if (type == 0) {
            photos.addAll(bundle.get("photos") as ArrayList<String>)
        } else {
            videoPath = bundle.get("videoPath") as String
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_edit_moment
    }

    /**
     * Runs at creation and again after every media change. Each run re-sets the listeners and
     * shows either the grid or the video card according to type.
     */
    override fun initView(savedInstanceState: Bundle?) {

        tv_title.text = "发布动态"
        tv_right.text = "发布"
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        });

        tv_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If the user has school accesses, publishing waits for a pick in selectAss.
                // Otherwise it publishes right away with curAccessIs still at -1.
                if (MyApplication.getUserInfoEntity().schoolAccesses != null && MyApplication.getUserInfoEntity().schoolAccesses.size > 0) {
                    selectAss()
                } else {
                    showLoading()
                    publishMoment()
                }
            }
        });

        savedIn = savedInstanceState
        when (type) {
            0 -> {
                iv_cardvideo.visibility = View.GONE
                snpl_moment_add_photos.visibility = View.VISIBLE
                snpl_moment_add_photos.data = photos
            }
            1 -> {
                iv_cardvideo.visibility = View.VISIBLE
                snpl_moment_add_photos.visibility = View.GONE

                // This thumbnail is only for the on-screen preview. publishMoment extracts it
                // again when uploading.
                val bitmap = PhotoSaveUtil.getVideoThumbnail(videoPath, 1)
                ImageLoaderUtil.getInstance().loadRoundImage(this, bitmap, iv_video, 20)
            }
            else -> {
                iv_cardvideo.visibility = View.GONE

            }
        }
        snpl_moment_add_photos.setDelegate(this);
        re_video.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The preview opens only when a video path has been set.
                if (!videoPath.equals("")) {
                    var bundle = Bundle()
                    bundle.putString("from", "EditMomentActivity")
                    bundle.putString("videoPath", videoPath)
                    startActivity(VideoPreviewActivity2::class.java, bundle)
                }
            }
        });
        initPotoTaker()
    }

    override fun doBusiness(mContext: Context?) {

    }

    /**
     * Each choice in the dialog first requests permissions, and the action runs only when all of
     * them are granted. The add button stays hidden while the dialog is open.
     */
    fun initPotoTaker() {
        tvadd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mAdd = AddPhotoDialog(this@EditMomentActivity, 0, object : AddPhotoDialog.OnSelectedLitener {
                    override fun onSelectPhoto() {
                        requestPermissions(object : OnPermissionGranted {
                            override fun onAllGranted() {
                                selectPhotoFromSystem()
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }

                    override fun onTakePhoto() {
                        requestPermissions(object : OnPermissionGranted {
                            override fun onAllGranted() {
                                takePhotoFromCamera()
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

                    }
                })
                tvadd.visibility = View.INVISIBLE
                mAdd!!.show()
                // The dismiss listener restores the add button, whichever way the dialog is
                // closed.
                mAdd!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        tvadd.visibility = View.VISIBLE
                    }
                })

            }
        })
    }

    /**
     * Allows up to 15 photos per pick, but results are appended to the existing list, so the total
     * can go above 15. publishMoment enforces that limit.
     */
    fun selectPhotoFromSystem() {
        startActivityForResult(BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null)
                .maxChooseCount(15)
                .selectedPhotos(null)
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build(), RC_CHOOSE_PHOTO)

    }

    /**
     * This result does not come back through onActivityResult. The "from" value matches the target
     * that Event checks for a PhotoMessage.
     */
    fun takePhotoFromCamera() {
        var bundle = Bundle()
        bundle.putInt("mode", 1)
        bundle.putString("from", "EditMomentActivity")
        startActivity(CameraActivity::class.java, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picking photos while a video or nothing is selected switches to photo mode and drops the
        // old list. Picked paths are appended to the existing ones, then the grid is refreshed.
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_CHOOSE_PHOTO) {
                if (type != 0) {
                    type = 0
                    photos.clear()
                }
                photos.addAll(BGAPhotoPickerActivity.getSelectedPhotos(data))
                // Running initView again sets the grid data to the enlarged list.
                initView(savedIn)

            } else if (requestCode == RC_PHOTO_PREVIEW) {
                // Replaces the list with the selection returned from preview, so photos unchecked
                // there are dropped.
                if (type == 0) {
                    type = 0
                    photos.clear()
                    this.photos = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data)
                    snpl_moment_add_photos.setData(this.photos)

                }

            }

        }

    }

    /**
     * type falls back to -1 only when photos is empty, and the next publish then sends no images.
     */
    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        snpl_moment_add_photos.removeItem(position)
        if (photos.isEmpty()) {
            type = -1
        }
    }

    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {

    }

    /**
     * The current list is passed both as the preview set and as the selected set. The limit comes
     * from the grid's own maximum.
     */
    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        startActivityForResult(BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(snpl_moment_add_photos.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW);
    }

    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {

    }

    /**
     * accessNames is built parallel to schoolAccesses, so the chosen position indexes the same
     * entry. For example, with accesses A (id 7) and B (id 9), picking the second name sets
     * curAccessIs to 9.
     */
    fun selectAss() {
        var accessNames = arrayOfNulls<String>(MyApplication.getUserInfoEntity().schoolAccesses.size)
       for (i in 0  until MyApplication.getUserInfoEntity().schoolAccesses.size){
           accessNames[i] = MyApplication.getUserInfoEntity().schoolAccesses[i].linkName
       }

        XPopup.Builder(this)
                .hasShadowBg(false) // 去掉半透明背景
                .atView(tv_right)
                .asAttachList(accessNames, intArrayOf(),
                        object : OnSelectListener {
                            override fun onSelect(position: Int, text: String) {
                                showLoading()
                                // Loading is shown before the upload starts, as when no target is
                                // picked.
                                curAccessIs = MyApplication.getUserInfoEntity().schoolAccesses[position].id
                                publishMoment()
                            }
                        }, 0, 0)
                .show()
    }

    /**
     * Dispatches on type. -1 publishes at once with no images. 0 checks the cap and uploads every
     * photo, and any single failure aborts. Any other type uploads the thumbnail first and then
     * the video. A thumbnail failure still continues with an empty thumbnail, but a video failure
     * aborts.
     */
    fun publishMoment() {
        // A new service with this bucket name is created for each publish attempt.
        var ossService: OssService = OssService("fly-elephant-img")
        if (type == -1) {
            publishMoment(arrayListOf())
        } else if (type == 0) {
            // With 16 photos, for example, loading is hidden, the message is shown and nothing is
            // uploaded.
            if(photos.size>15){
                hideLoading()
                showMsg("最多只能发布15张照片")
                return
            }
            ossService.putByList(photos, object : OssService.OnUpImageListListener {
                override fun onUpladImageDone(allSuccess: Boolean, successList: ArrayList<String>?, faildList: ArrayList<String>?) {
                    if (allSuccess) {
                        // The uploaded URLs, not the local paths, become the request's image list.
                        publishMoment(successList!!)
                    } else {
                        hideLoading()
                        showMsg("您有" + faildList!!.size + "张照片上传失败了，重新发布一下吧")
                    }
                }

            })
        } else {
            // This local list shadows the photos field and holds only the single thumbnail path.
            var photos = arrayListOf<String>(PhotoSaveUtil.getVideoThumbnail(videoPath, 1))

            ossService.putByList(photos, object : OssService.OnUpImageListListener {
                override fun onUpladImageDone(allSuccess: Boolean, successList: ArrayList<String>?, faildList: ArrayList<String>?) {
                    if (allSuccess) {
                        thumbnail = successList!![0]
                        ossService.putVideo(videoPath, object : OssService.OnUpVideoListener {
                            override fun onUoloadVideoDone(success: Boolean, url: String?) {
                                if (success){
                                    videoUrl = url!!
                                    publishMoment(arrayListOf())
                                }else{
                                    hideLoading()
                                    showMsg("视频上传失败了，重新发布一下吧")
                                }
                            }
                        })

                    } else {
                        // The thumbnail is cleared so that a value from an earlier successful
                        // attempt is not sent with this video.
                        thumbnail = ""
                        ossService.putVideo(videoPath, object : OssService.OnUpVideoListener {
                            override fun onUoloadVideoDone(success: Boolean, url: String?) {
                                if (success){
                                    videoUrl = url!!
                                    publishMoment(arrayListOf())
                                }else{
                                    hideLoading()
                                    showMsg("视频上传失败了，重新发布一下吧")
                                }
                            }
                        })

                    }
                }

            })


        }


    }

    /**
     * Sends the current type, curAccessIs, thumbnail, videoUrl, text and image URLs. On success it
     * hides loading and closes the screen. Errors go to showError, and an expired token goes to
     * reLogin.
     */
    fun publishMoment(imageUrls: ArrayList<String>) {
        var descriptor = et_content.text.toString()
        autoConfigDataRepository.publishMoment(type, curAccessIs, thumbnail, videoUrl, descriptor, imageUrls)
                .subscribe(object : HttpRxObserver<BaseRes<Any>>() {
                    override fun onHandleSuccess(t: BaseRes<Any>?) {
                        hideLoading()
                        showMsg("发布成功")
                        finish();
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
     * "MomentRefresh" is posted on every destroy, whether or not anything was published.
     * Unregistering happens before super.
     */
    override fun onDestroy() {
        EventBus.getDefault().post("MomentRefresh")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Handles only events that target this screen and are marked done. Type 1 swaps to the video
     * and clears the photos, type 0 appends one photo, and any other type clears the media.
     * initView then redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: PhotoMessage) {
        if (event.getTaget().equals("EditMomentActivity")) {
            if (event.isTakeDone()) {

                var path = event.getPath();
                if (event.getType() == 1) {
                    type = event.getType()
                    videoPath = path
                    photos.clear();
                } else if (event.getType() == 0) {
                    type = event.getType()
                    photos.add(path)

                }else{
                    type = -1
                    videoPath = ""
                }
                initView(savedIn)

            }
        }
    }
}
