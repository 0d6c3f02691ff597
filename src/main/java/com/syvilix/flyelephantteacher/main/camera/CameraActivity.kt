package com.syvilix.flyelephantteacher.main.camera

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.moment.entity.PhotoMessage

import kotlinx.android.synthetic.main.activity_camera.*

import org.greenrobot.eventbus.EventBus

import java.io.File

/**
 * Takes a photo (mode 0) or, in mode 1, a photo or a video through the platform camera. The file
 * goes to the app's external files dir; a finished capture is posted as a PhotoMessage aimed at
 * the screen named in "from" (type 0 photo, 1 video). A cancelled capture posts nothing.
 */
class CameraActivity : MyBaseActivity() {
    private val RC_PHOTO = 1
    private val RC_VIDEO = 2
    var from = ""
    var mode = 0
    var path = ""

    override fun initParams(bundle: Bundle?) {
        from = bundle!!.getString("from", "")
        mode = bundle.getInt("mode", 0)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_camera
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_photo.setOnClickListener { takePhoto() }
        tv_video.setOnClickListener { takeVideo() }
        tv_cancel.setOnClickListener { finish() }
        if (mode == 0) {
            tv_video.visibility = View.GONE
        }
    }

    override fun doBusiness(mContext: Context?) {
        // Photo-only mode has nothing to choose, so the camera opens at once.
        if (mode == 0) {
            takePhoto()
        }
    }

    fun takePhoto() {
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg")
        path = file.absolutePath
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        startActivityForResult(intent, RC_PHOTO)
    }

    fun takeVideo() {
        val file = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4")
        path = file.absolutePath
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        startActivityForResult(intent, RC_VIDEO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            EventBus.getDefault().post(PhotoMessage(from, path, if (requestCode == RC_VIDEO) 1 else 0, true))
        }
        finish()
    }
}
