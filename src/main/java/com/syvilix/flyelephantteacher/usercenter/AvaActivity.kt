/*
 * Lets the user replace their portrait. The change button opens AddPhotoDialog; the album path
 * comes back through onActivityResult and the camera path through the EventBus subscriber Event.
 * Both end in upload, which sends the file to the "fly-elephant-img" bucket and, on success,
 * passes the first URL to updateAva. updateAva saves it on the server, copies it into the cached
 * user info and closes the screen. The EventBus registration made in initParams must be removed in
 * onDestroy.
 */
package com.syvilix.flyelephantteacher.usercenter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity

import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.camera.CameraActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.moment.entity.PhotoMessage
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil
import com.syvilix.flyelephantteacher.utils.OssSerevice.OssService
import com.syvilix.flyelephantteacher.weight.AddPhotoDialog
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException

import kotlinx.android.synthetic.main.activity_ava.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList

/**
 * Portrait: shows the current one; a new one comes from the album (one photo) or the camera, is
 * uploaded to OSS and saved with updateAva.
 */
class AvaActivity : MyBaseActivity() {
    /**
     * Request code for the album picker, matched again in onActivityResult.
     */
    private val RC_CHOOSE_PHOTO = 1
    /**
     * A new dialog is built on each tap of the change button, replacing the previous one.
     */
    var mAdd: AddPhotoDialog? = null

    override fun initParams(bundle: Bundle?) {
        // The camera answers through EventBus with a PhotoMessage aimed at "AvaActivity".
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_ava
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "个人头像"
        ImmersionBar.with(this).statusBarView(R.id.top_view).init()
        iv_back.setOnClickListener { finish() }
        // Shows the cached portrait; the mipmap stands in while loading and when the URL is empty
        // or fails.
        ImageLoaderUtil.getInstance().loadCircleImage(this, MyApplication.getUserInfoEntity().portrait, iv_ava, R.mipmap.portrait)
        btn_change.setOnClickListener {
            // Type 0 gives the take button the label "拍照"; type 1 would give "拍摄".
            mAdd = AddPhotoDialog(this@AvaActivity, 0, object : AddPhotoDialog.OnSelectedLitener {
                override fun onSelectPhoto() {
                    selectPhotoFromSystem()
                }

                override fun onTakePhoto() {
                    takePhotoFromCamera()
                }
            })
            mAdd!!.show()
        }
    }

    override fun doBusiness(mContext: Context?) {

    }

    fun selectPhotoFromSystem() {
        // maxChooseCount(1) limits the picker to one photo, so at most one path comes back.
        startActivityForResult(BGAPhotoPickerActivity.IntentBuilder(this)
            .cameraFileDir(null)
            .maxChooseCount(1)
            .selectedPhotos(null)
            .pauseOnScroll(false)
            .build(), RC_CHOOSE_PHOTO)
    }

    fun takePhotoFromCamera() {
        val bundle = Bundle()
        // The "from" value is the same target string that Event checks, so the photo is routed
        // back to this screen.
        bundle.putString("from", "AvaActivity")
        bundle.putInt("mode", 0)
        startActivity(CameraActivity::class.java, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or any other request code is ignored.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            val photos = BGAPhotoPickerActivity.getSelectedPhotos(data)
            // An empty selection uploads nothing, and the current portrait stays as it is.
            if (photos.size != 0) {
                upload(photos[0])
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: PhotoMessage) {
        // Messages aimed at other screens, or sent before the shot is done, are skipped.
        if (event.taget.equals("AvaActivity") && event.isTakeDone) {
            upload(event.path)
        }
    }

    fun upload(path: String) {
        // The loading dialog stays up through both the upload and updateAva; it is hidden on
        // success or on a failed upload.
        showLoading()
        // Only one path is sent, so allSuccess means successList holds exactly one URL.
        OssService("fly-elephant-img").putByList(arrayListOf(path), object : OssService.OnUpImageListListener {
            override fun onUpladImageDone(allSuccess: Boolean, successList: ArrayList<String>?, faildList: ArrayList<String>?) {
                runOnUiThread {
                    if (allSuccess) {
                        // Example: a single path that uploads gives allSuccess true and
                        // successList of size 1, so index 0 is its URL.
                        updateAva(successList!![0])
                    } else {
                        hideLoading()
                        showMsg("头像上传失败了，请重新上传")
                    }
                }
            }
        })
    }

    fun updateAva(url: String) {
        // The portrait is updated both on the server and in the cached user info only after the
        // server accepts it.
        autoConfigDataRepository.updateAva(url)
            .subscribe(object : HttpRxObserver<BaseRes<Any>>() {
                override fun onHandleSuccess(t: BaseRes<Any>?) {
                    hideLoading()
                    // The "me" tab reads the portrait from here.
                    MyApplication.getUserInfoEntity().portrait = url
                    showMsg("头像修改成功")
                    finish()
                }

                override fun onHttpError(e: MyException?) {
                    showError(true, e)
                }

                override fun onServerError(e: ApiException?) {
                    showError(true, e)
                }

                override fun onTokenClose() {
                    // When the token has expired, the user is sent to log in again instead of
                    // seeing an error.
                    reLogin(true)
                }
            })
    }

    override fun onDestroy() {
        // Unregistering balances the register call in initParams; without it EventBus would keep a
        // reference to the finished activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
