/*
 * A screen for composing and publishing a homework post, where the user picks classes, attaches
 * photos and enters text. Photos can come from four places: the "photos" extra, the system picker,
 * the preview screen, and camera captures delivered as PhotoMessage events. All of them feed the
 * photos list that fills the nine-photo layout. Publishing checks the class selection, the photo
 * count and the text, uploads the layout's photos through OssService if there are any, then sends
 * everything to autoConfigDataRepository.publishHomeWork. EventBus registration in initParams is
 * paired with unregistration in onDestroy.
 */
package com.syvilix.flyelephantteacher.scholl

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.camera.CameraActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity
import com.syvilix.flyelephantteacher.moment.entity.PhotoMessage
import com.syvilix.flyelephantteacher.scholl.adapter.ClassSelectAdapter
import com.syvilix.flyelephantteacher.utils.OssSerevice.OssService
import com.syvilix.flyelephantteacher.weight.AddPhotoDialog
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishHomeWorkActivity : MyBaseActivity(), BGASortableNinePhotoLayout.Delegate {
    private val RC_CHOOSE_PHOTO = 1
    private val RC_PHOTO_PREVIEW = 2
    private var PRC_PHOTO_PICKER: Int = 0
    /**
     * Backs the class grid adapter. It holds the chosen classes followed by one placeholder bean
     * with isAdd set, and it is changed in place so the adapter keeps seeing the same list.
     */
    var classs: ArrayList<UserInfoEntity.ClassIdsBean> = arrayListOf()
    /**
     * Holds only the classes actually chosen, never the placeholder. sendWork uses it to check the
     * selection and publishHomeWork uses it to build the class ids.
     */
    var selected: ArrayList<UserInfoEntity.ClassIdsBean> = arrayListOf()
    var classAdapter: ClassSelectAdapter? = null
    var mAdd: AddPhotoDialog? = null
    /**
     * Holds the photo paths shown in the nine-photo layout. A preview result replaces the whole
     * list instead of changing it.
     */
    var photos: ArrayList<String> = arrayListOf()
    override fun bindLayout(): Int {
        return R.layout.activity_publish_homework
    }

    override fun initParams(bundle: Bundle?) {
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Requires a bundle containing a "photos" list: a missing bundle throws at the non-null
        // assertion, and the cast is unchecked.
        photos.addAll(bundle!!.get("photos") as ArrayList<String>)

    }

    override fun doBusiness(mContext: Context) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "发布作业"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_right).text = "发布"
        // Starts the grid with only the placeholder tile, so the add entry is always present even
        // before any class is chosen.
        val addBean = UserInfoEntity.ClassIdsBean()
        addBean.isAdd = true
        classs.add(addBean)
        var lauout = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.recycler_class).setHasFixedSize(true)
        classAdapter = ClassSelectAdapter(this, R.layout.item_class, classs, object : ClassSelectAdapter.ClassSelectedListener {
            // Rebuilds both lists from the adapter's reported selection. For example, two chosen
            // classes give a selected list of size 2 and a classs list of size 3, because a fresh
            // placeholder is appended last.
            override fun onChange(add: ArrayList<UserInfoEntity.ClassIdsBean>?) {
                selected.clear()
                selected.addAll(add!!)
                // Clears classs instead of replacing it, because the adapter was built with this
                // same list reference.
                classs.clear()
                for (i in 0 until add.size) {
                    classs.add(add[i])
                }
                val bean = UserInfoEntity.ClassIdsBean()
                bean.isAdd = true
                classs.add(bean)
                classAdapter!!.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_class).adapter = classAdapter
        findViewById<RecyclerView>(R.id.recycler_class).layoutManager = lauout
        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).setData(photos)
        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).setDelegate(this)

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            sendWork()
        }
        findViewById<EditText>(R.id.et_workcontent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 100; for example, 12 characters display as
                // "12/100". This only displays the count and does not enforce the limit.
                findViewById<TextView>(R.id.tv_length).text = s!!.length.toString() + "/100"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        initPotoTaker()
    }

    fun initPotoTaker() {
        findViewById<TextView>(R.id.tvadd).setOnClickListener {
            // A new dialog is created on every tap. Choosing either option first requests the
            // listed permissions and proceeds only when all of them are granted.
            mAdd = AddPhotoDialog(this, 0, object : AddPhotoDialog.OnSelectedLitener {
                override fun onSelectPhoto() {
                    requestPermissions(object : OnPermissionGranted {
                        override fun onAllGranted() {
                            selectPhotoFromSystem()
                        }

                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }


                override fun onTakePhoto() {
                    requestPermissions(object : OnPermissionGranted {
                        override fun onAllGranted() {
                            takePhotoFromCamera()

                        }

                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                }
            })
            // The add button stays hidden while the dialog is open, and the dismiss listener makes
            // it visible again.
            findViewById<TextView>(R.id.tvadd).visibility = View.INVISIBLE
            mAdd!!.show()
            mAdd!!.setOnDismissListener { findViewById<TextView>(R.id.tvadd).visibility = View.VISIBLE }
        }
    }

    fun selectPhotoFromSystem() {
        // The picker allows up to 15 photos, but sendWork later refuses to publish more than 6.
        startActivityForResult(BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null) // 拍照后照片的存放目录，不传递该参数的话就没有拍照功能
                .maxChooseCount(15) // 图片选择张数的最大值
                .selectedPhotos(null) // 当前已选中的图片路径集合，可以传 null
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build(), RC_CHOOSE_PHOTO)
    }

    fun takePhotoFromCamera() {
        var bundle = Bundle()
        bundle.putInt("mode", 0)
        // This screen gets no result code from the camera. The Event handler below adds captured
        // photos from PhotoMessage events whose taget equals this same string.
        bundle.putString("from", "PublishHomeWorkActivity")
        startActivity(CameraActivity::class.java, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the photo list stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RC_CHOOSE_PHOTO) {

                // Picker results are appended to what is already there; for example, 2 existing
                // photos plus 3 picked gives 5.
                photos.addAll(BGAPhotoPickerActivity.getSelectedPhotos(data));
                findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).setData(photos)
            } else if (requestCode == RC_PHOTO_PREVIEW) {
                // The preview returns the full set of photos the user kept, so it replaces the
                // list instead of being appended.
                photos = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data)
                findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).setData(photos)
            }
        }
    }

    override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, models: ArrayList<String>?) {
    }

    override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        // Removes the item only through the layout. sendWork counts and uploads the layout's data,
        // not the photos field.
        findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).removeItem(position)
    }

    override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, view: View?, position: Int, model: String?, models: ArrayList<String>?) {
        // Previews every current photo, all marked as selected, starting at the tapped one and
        // capped at the layout's maximum. The kept set comes back under RC_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).maxItemCount) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW)

    }

    override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?, fromPosition: Int, toPosition: Int, models: ArrayList<String>?) {
    }

    fun sendWork() {
        // The checks run in this order: at least one class, at most 6 photos in the layout, then
        // non-blank text. The first failing check shows a message and stops.
        if (selected.size == 0) {
            showMsg("请选择要发布的班级")
            return
        } else if (findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).data.size > 6) {
            showMsg("最多只能发布6张照片")
            return
        } else {
            var content = findViewById<EditText>(R.id.et_workcontent).text.toString().trim()
            if(TextUtils.isEmpty(content)){
                showMsg("作业内容不能为空")
                return
            }
            // The loading indicator is shown before any upload starts; publishHomeWork shows it
            // again before its request.
            showLoading()
            if (findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).data.size != 0) {
                // The post goes ahead only when every upload succeeds. Then the returned URL list
                // is handed to publishHomeWork on the UI thread. If any upload fails, nothing is
                // published and the message reports how many failed, for example 1 if one of four
                // photos failed.
                OssService("fly-elephant-img").putByList(findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).data, object : OssService.OnUpImageListListener {
                    override fun onUpladImageDone(allSuccess: Boolean, successList: ArrayList<String>?, faildList: ArrayList<String>?) {
                        if (allSuccess) {
                            runOnUiThread {
                                publishHomeWork(successList!!)

                            }
                        } else {
                            hideLoading()
                            showMsg("您有" + faildList!!.size + "张照片上传失败了，重新发布一下吧")
                        }
                    }

                })
            } else {
                // With no photos, the upload is skipped and an empty URL list is sent.
                publishHomeWork(arrayListOf())
            }
        }
    }

    fun publishHomeWork(imageUrls: ArrayList<String>) {
        showLoading()
        // The text is read again from the field and trimmed, so it matches what sendWork checked.
        var content = findViewById<EditText>(R.id.et_workcontent).text.toString().trim()
        var classIds: ArrayList<Int> = arrayListOf()
        // Only the ids of the selected classes are sent, in the order they were selected.
        for (i in 0 until selected.size) {
            classIds.add(selected[i].classId)
        }
        // The checkbox becomes the numeric flag 1 when checked and 0 otherwise.
        autoConfigDataRepository.publishHomeWork(classIds, if (findViewById<CheckBox>(R.id.checkbox).isChecked) 1 else 0, imageUrls, content).subscribe(object : HttpRxObserver<BaseRes<Any>>() {
            override fun onHandleSuccess(t: BaseRes<Any>) {
                hideLoading()
                showMsg("发布成功")
                // Finishing the screen runs onDestroy, which posts the "refresh" event.
                finish()
            }

            override fun onHttpError(e: MyException?) {
                showError(true, e)
            }

            override fun onServerError(e: ApiException?) {
                showError(true, e)
            }


            // An expired session sends the user to log in again instead of showing an error.
            override fun onTokenClose() {
                reLogin(true)
            }
        })

    }

    override fun onDestroy() {
        // Posts before unregistering, and does so on every destroy, including leaving with the
        // back button without publishing.
        EventBus.getDefault().post("refresh")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: PhotoMessage) {
        // Only completed captures aimed at this screen are handled: each one appends its path and
        // refreshes the layout.
        if (event.taget == "PublishHomeWorkActivity") {
            if (event.isTakeDone) {
                var path = event.getPath()
                photos.add(path)
                findViewById<BGASortableNinePhotoLayout>(R.id.snpl_moment_add_photos).setData(photos)

            }
        }
    }

}
