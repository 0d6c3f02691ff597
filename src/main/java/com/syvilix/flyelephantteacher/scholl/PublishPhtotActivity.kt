/*
 * Lets a teacher publish either a set of photos or one video to one of their classes. The
 * launching bundle sets the starting content, and the photo picker, the photo preview and
 * `PhotoMessage` events posted on EventBus can change it later. These sources share the fields
 * `type`, `photos` and `videoPath`, and after most changes `initView` runs again to rebuild the
 * screen from them. Publishing first uploads files through `OssService` (the photos, or a video
 * thumbnail followed by the video). It then sends the resulting URLs to the server through
 * `publishPhoto` and finishes the activity when the server reports success.
 */
package com.syvilix.flyelephantteacher.scholl

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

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
import com.syvilix.flyelephantteacher.main.entity.LoginResEntity
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity
import com.syvilix.flyelephantteacher.moment.entity.PhotoMessage
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil
import com.syvilix.flyelephantteacher.utils.OssSerevice.OssService
import com.syvilix.flyelephantteacher.utils.PhotoSaveUtil
import com.syvilix.flyelephantteacher.weight.AddPhotoDialog
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.syvilix.framework.util.TimeUtils

import java.util.ArrayList

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the delegate of the sortable nine-photo grid, so the grid's click and delete events come
 * back to the overrides below.
 */
class PublishPhtotActivity : MyBaseActivity(),
    BGASortableNinePhotoLayout.Delegate {

    override fun bindLayout(): Int {
        return R.layout.activity_publish_phtot
    }

    override fun doBusiness(mContext: Context?) {
    }

    //选择照片用
    private val RC_CHOOSE_PHOTO = 1

    //预览照片用
    private val RC_PHOTO_PREVIEW = 2

    // 拍摄照片时的请求码
    private var PRC_PHOTO_PICKER = 0
    /**
     * Keeps the state bundle so that `onActivityResult` and `Event` can call `initView` again with
     * the same argument.
     */
    var savedIn: Bundle? = null
    /**
     * The guard matters because EventBus refuses to register the same subscriber twice. The bundle
     * must not be null and must hold an Int under "type", or this throws. Type 0 also needs an
     * `ArrayList<String>` under "photos", and any other type needs a String under "videoPath".
     */
    override fun initParams(bundle: Bundle?) {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        type = bundle!!["type"] as Int

        if (type == 0) {
            val list = bundle["photos"] as ArrayList<String>
            photos.addAll(list)
        } else {
            videoPath = bundle["videoPath"] as String
        }

        //获取到的启动页面传来的参数
    }

    var curClass: UserInfoEntity.ClassIdsBean? = null
    /**
     * Besides the normal call, this runs again after every picker result and every accepted
     * `PhotoMessage`. Each run sets the click listeners again and sets the selected class back to
     * the user's first class.
     */
    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tv_title).text = "发布照片"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Throws if the user has no classes, because index 0 is read without a check.
        curClass = MyApplication.getUserInfoEntity().classIds[0]
        findViewById<TextView>(R.id.tv_select).text = curClass!!.className
        savedIn = savedInstanceState
        var classNames = arrayOfNulls<String>(MyApplication.getUserInfoEntity().classIds.size)
        for ((index, cliz) in MyApplication.getUserInfoEntity().classIds.withIndex()) {
            classNames[index] = cliz.className
        }
        findViewById<TextView>(R.id.tv_select).setOnClickListener {


            // The empty int array means the popup items have no icons.
            XPopup.Builder(this@PublishPhtotActivity).hasShadowBg(false)
                .atView(findViewById<TextView>(R.id.tv_select))  // 依附于所点击的View
                .asAttachList(
                    classNames, intArrayOf(
                    ), object : OnSelectListener {
                        override fun onSelect(position: Int, text: String) {


                            curClass = MyApplication.getUserInfoEntity().classIds[position]

                            findViewById<TextView>(R.id.tv_select).text = curClass!!.className
                        }

                    }, 0, 0
                )
                .show()

        }

        // `type` chooses the preview. 0 shows the photo grid, 1 shows the video card with a
        // generated thumbnail, and any other value (the -1 set by `Event`) only hides the video
        // card.
        if (type == 0) {
            findViewById<CardView>(R.id.iv_cardvideo).visibility = View.GONE
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).visibility =
                View.VISIBLE
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).setData(photos)
        } else if (type == 1) {
            findViewById<CardView>(R.id.iv_cardvideo).visibility = View.VISIBLE
            findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).visibility =
                View.GONE

            val videoThumbnail = PhotoSaveUtil.getVideoThumbnail(videoPath, 1)

            ImageLoaderUtil.getInstance()
                .loadRoundImage(this@PublishPhtotActivity, videoThumbnail, findViewById(R.id.iv_video), 20)


        } else {
            findViewById<CardView>(R.id.iv_cardvideo).visibility = View.GONE
        }


        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).setDelegate(this)

        findViewById<RelativeLayout>(R.id.re_video).setOnClickListener {
            // Video preview opens only once a video path is known, so an empty path makes the tap
            // do nothing.
            if (!videoPath.equals("")) {
                val bundle = Bundle()
                bundle.putString("from", "PublishPhtotActivity")
                bundle.putString("videoPath", videoPath)
                startActivity(VideoPreviewActivity2::class.java, bundle)
            }
        }
        initPotoTaker()
        findViewById<Button>(R.id.btn_upload).setOnClickListener {
            publicPhoto()

        }
    }


    /**
     * Each dialog option asks for its permissions first and starts the picker or camera only when
     * all of them are granted. The add button is hidden while the dialog is open and shown again
     * when it is dismissed.
     */
    fun initPotoTaker() {
        findViewById<TextView>(R.id.tvadd).setOnClickListener {
            mAdd =
                AddPhotoDialog(
                    this@PublishPhtotActivity,
                    0,
                    object : AddPhotoDialog.OnSelectedLitener {
                        override fun onSelectPhoto() {
                            requestPermissions(
                                object : MyBaseActivity.OnPermissionGranted {
                                    override fun onAllGranted() {
                                        //获取相册相关权限
                                        selectPhotoFromSystem()
                                    }
                                },
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        }

                        override fun onTakePhoto() {
                            requestPermissions(
                                object : MyBaseActivity.OnPermissionGranted {
                                    override fun onAllGranted() {
                                        takePhotoFromCamera()
                                    }
                                },
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            )
                        }
                    })
            findViewById<TextView>(R.id.tvadd).visibility = View.INVISIBLE
            mAdd!!.show()
            mAdd!!.setOnDismissListener {
                findViewById<TextView>(R.id.tvadd).visibility = View.VISIBLE
            }
        }

    }

    /**
     * 从系统相册选取
     */
    fun selectPhotoFromSystem() {
        // The picker allows up to 15 photos, the same limit `publicPhoto` enforces. It starts with
        // nothing selected, and `onActivityResult` adds the picked photos to `photos`.
        startActivityForResult(
            BGAPhotoPickerActivity.IntentBuilder(this@PublishPhtotActivity)
                .cameraFileDir(null) // 拍照后照片的存放目录
                .maxChooseCount(15) // 图片选择张数的最大值
                .selectedPhotos(null) // 当前已选中的图片路径集合
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build(), RC_CHOOSE_PHOTO
        )
    }

    /**
     * 拍照获取
     */
    fun takePhotoFromCamera() {
        // No result is awaited here. `Event` only accepts a `PhotoMessage` whose target equals the
        // "from" value set here.
        val bundle = Bundle()
        bundle.putString("from", "PublishPhtotActivity")
        bundle.putInt("mode", 1)
        startActivity(CameraActivity::class.java, bundle)

    }

    /**
     * Local file paths for photo mode. `publicPhoto` uploads this list, not the grid's own data.
     */
    var photos = ArrayList<String>()
    /**
     * An empty string means no video is attached.
     */
    var videoPath = ""
    /**
     * `thumbnail` and `videoUrl` hold remote results of the video uploads. They are sent unchanged
     * in every publish request, so in photo mode they keep whatever value they already have.
     */
    var thumbnail = ""
    var videoUrl = ""


    /**
     * A picker result switches a video post to photos by clearing the list, then appends the
     * picks. For example, 3 existing photos plus 2 picked gives 5, and `initView` redraws the
     * screen. A preview result counts only in photo mode, where it replaces `photos` with the list
     * the preview returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //照片选择回来
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_CHOOSE_PHOTO) {
                if (type == 1) {
                    type = 0
                    photos.clear()
                }
                //回来的
                var models = BGAPhotoPickerActivity.getSelectedPhotos(data)
                photos.addAll(models)
                initView(savedIn)
            } else if (requestCode == RC_PHOTO_PREVIEW && type == 0) {
                //照片编辑回来
                type = 0
                photos.clear()
                var models = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data)
                // Replaces the reference with the preview's list, so the clear above acts on the
                // previous list object.
                photos = models
                findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).setData(photos)
            }
        }
    }

    var mAdd: AddPhotoDialog? = null

    override fun onClickAddNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        models: ArrayList<String>?
    ) {

    }

    /**
     * Removes the tile from the grid. `type` goes back to 0 only if `photos` is empty at this
     * point.
     */
    override fun onClickDeleteNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {

        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).removeItem(position)
        if (photos.isEmpty())
            type = 0
    }

    override fun onNinePhotoItemExchanged(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        fromPosition: Int,
        toPosition: Int,
        models: ArrayList<String>?
    ) {

    }

    /**
     * Previews the grid's current list with every item preselected, starting at the tapped index.
     * The grid's maximum item count caps the selection, and the result comes back under
     * `RC_PHOTO_PREVIEW`.
     */
    override fun onClickNinePhotoItem(
        sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: ArrayList<String>?
    ) {
        startActivityForResult(
            BGAPhotoPickerPreviewActivity.IntentBuilder(this@PublishPhtotActivity)
                .previewPhotos(
                    models
                ) // 所有图片，只接受 ArrayList<String>，不接受 ArrayList<File> 或 ArrayList<Uri>
                .selectedPhotos(models) // 已选择的图片
                .maxChooseCount(
                    findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).maxItemCount
                ) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW
        )
    }

    // type   0 图片    1 视频
    var type = 0
    /**
     * Shows the loading indicator first, and each failure branch below hides it again. Photo mode
     * uploads all photos and publishes only if every upload succeeded. Video mode uploads a
     * thumbnail and then the video, and publishes with an empty image list once the video
     * succeeds.
     */
    fun publicPhoto() {
        showLoading()
        // In video mode this one service instance handles both the thumbnail upload and the video
        // upload.
        val ossService = OssService("fly-elephant-img")
        if (type == 0) {
            // The 15-photo limit is checked against the grid's data rather than against `photos`.
            if( findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).data.size>15)
            {
                hideLoading()
                showMsg("最多只能发布15张照片")
                return
            }
            ossService.putByList(photos,object : OssService.OnUpImageListListener {
                override fun onUpladImageDone(
                    allSuccess: Boolean,
                    successList: ArrayList<String>?,
                    faildList: ArrayList<String>?
                ) {
                    if (allSuccess) {
                        publishPhoto(successList!!)
                    } else {
                        hideLoading()
                        // Reports how many uploads failed. For example, if 2 of 5 photos fail, the
                        // message shows 2 and nothing is published.
                        showMsg("您有${faildList!!.size}张照片上传失败了，重新发布一下吧")
                    }
                }

            })



        } else if (type == 1) {
            val imgs = ArrayList<String>()
            // The thumbnail is generated again from `videoPath` here, not taken from the preview
            // shown in `initView`.
            imgs.add(PhotoSaveUtil.getVideoThumbnail(videoPath, 1))
            ossService.putByList(imgs, object : OssService.OnUpImageListListener {
                override fun onUpladImageDone(
                    allSuccess: Boolean,
                    successList: ArrayList<String>?,
                    faildList: ArrayList<String>?
                ) {
                    if (allSuccess) {
                        // The first successful URL becomes the thumbnail, since only one image was
                        // uploaded.
                        thumbnail = successList!![0]
                        ossService.putVideo(videoPath, object : OssService.OnUpVideoListener {
                            override fun onUoloadVideoDone(
                                success: Boolean,
                                url: String?
                            ) {
                                if (success) {
                                    videoUrl = url!!
                                    publishPhoto(ArrayList())
                                } else {
                                    hideLoading()
                                    showMsg("视频上传失败了，重新发布一下吧")

                                }
                            }

                        })
                    } else {
                        // A failed thumbnail upload does not stop the publish. The video is still
                        // uploaded and is sent with an empty thumbnail.
                        thumbnail = ""
                        ossService.putVideo(videoPath, object : OssService.OnUpVideoListener {
                            override fun onUoloadVideoDone(
                                success: Boolean,
                                url: String?
                            ) {
                                if (success) {
                                    videoUrl = url!!
                                    publishPhoto(ArrayList())
                                } else {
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
     * Sends the post type, the chosen class id, the thumbnail and video URLs, the uploaded image
     * URLs and the current time formatted by `TimeUtils`. On success it hides the loading
     * indicator and closes the screen. HTTP and server errors go to `showError`, and an expired
     * token leads to `reLogin`.
     */
    fun publishPhoto(imageUrls: ArrayList<String>) {

        val timeString = TimeUtils.millis2String(System.currentTimeMillis())
        // `curClass` is set in `initView`, so this relies on `initView` having run before the
        // publish button can be pressed.
        autoConfigDataRepository.publishPhoto(type,curClass!!.classId,thumbnail ,videoUrl,imageUrls,timeString)
            .subscribe(object : HttpRxObserver<BaseRes<LoginResEntity>>() {
                override fun onHandleSuccess(t: BaseRes<LoginResEntity>) {

                    hideLoading()
                    showMsg("发布成功")
                    finish()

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
     * The "refresh" string is posted before this activity unregisters, so any other screen
     * subscribed to String events can reload.
     */
    override fun onDestroy() {
        EventBus.getDefault().post("refresh");
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread and only for messages aimed at this activity whose capture is done.
     * Type 1 switches to video and drops all photos. Type 0 appends one photo, so two existing
     * photos plus a new capture gives three. Any other type sets `type` to -1 and clears the video
     * path. In every accepted case `initView` then rebuilds the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messsage: PhotoMessage) {
        //刷新界面
        if (messsage.taget.equals("PublishPhtotActivity") && messsage.isTakeDone) {
            val path = messsage.path
            if (messsage.type == 1) {
                type = messsage.type
                videoPath = path
                photos.clear()
            } else if (messsage.type == 0) {
                type = messsage.type
                photos.add(path)
            } else {
                type = -1;

                videoPath = ""
            }
            initView(savedIn)
        }
    }
}
