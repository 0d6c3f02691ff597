/*
 * Plays a local video file in a VideoView with a MediaController; the back button just closes the
 * screen.
 */
package com.syvilix.flyelephantteacher.main.camera

import android.content.Context
import android.os.Bundle
import android.widget.MediaController

import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.base.MyBaseActivity

import kotlinx.android.synthetic.main.activity_video_preview.*

/**
 * Plays a recorded video file ("videoPath") before it is published; nothing goes back to the
 * caller ("from").
 */
class VideoPreviewActivity2 : MyBaseActivity() {
    var videoPath = ""

    override fun initParams(bundle: Bundle?) {
        // Only "videoPath" is read from the bundle, and a missing bundle throws at the !!.
        videoPath = bundle!!.getString("videoPath", "")
    }

    override fun bindLayout(): Int {
        return R.layout.activity_video_preview
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener { finish() }
        video_view.setMediaController(MediaController(this))
        video_view.setOnErrorListener { _, _, _ ->
            showMsg("视频播放失败")
            true
        }
        video_view.setVideoPath(videoPath)
        // start is called right after the path is set, without waiting for a prepared callback;
        // VideoView begins playing once preparation finishes.
        video_view.start()
    }

    override fun doBusiness(mContext: Context?) {

    }
}
