/*
 * Plays a remote video full-screen in the platform VideoView, with a MediaController for seeking.
 * initParams reads "url" and "thumb", each empty when absent. initView loads the thumbnail with
 * Glide and wires the listeners before handing the URI to the view, so the prepared and error
 * callbacks are in place before loading starts.
 */
package com.syvilix.flyelephantteacher.main.camera

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController

import com.bumptech.glide.Glide
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.base.MyBaseActivity

import kotlinx.android.synthetic.main.activity_simple_player.*

/**
 * Plays a video URL ("url"); its thumbnail ("thumb") covers the player until the video is ready.
 */
class SimplePlayer : MyBaseActivity() {
    var url = ""
    var thumb = ""

    override fun initParams(bundle: Bundle?) {
        url = bundle!!.getString("url", "")
        thumb = bundle.getString("thumb", "")
    }

    override fun bindLayout(): Int {
        return R.layout.activity_simple_player
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener { finish() }
        Glide.with(this).load(thumb).into(iv_thumb)
        video_view.setMediaController(MediaController(this))
        video_view.setOnPreparedListener {
            iv_thumb.visibility = View.GONE
            video_view.start()
        }
        // Returning true marks the error as handled, so VideoView skips its own error dialog and
        // does not call the completion callback.
        video_view.setOnErrorListener { _, _, _ ->
            showMsg("视频播放失败")
            true
        }
        video_view.setVideoURI(Uri.parse(url))
    }

    override fun doBusiness(mContext: Context?) {

    }
}
