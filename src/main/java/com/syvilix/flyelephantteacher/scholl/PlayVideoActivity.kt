/*
 * Full-screen player for one video stream, taking a token and a url from the launching intent's
 * extras. onCreate builds the orientation detector and then calls setupVideo, which passes the
 * token to EZUIKit, attaches a loading view and a callback that starts playback once the player is
 * prepared, and then sets the url and the surface size. The lifecycle methods come in pairs:
 * onResume enables orientation tracking and restarts playback that onStop flagged, onPause
 * disables tracking and pauses, and onDestroy releases the player. setSurfaceSize runs again on
 * configuration and window-size changes.
 */
package com.syvilix.flyelephantteacher.scholl

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.OrientationEventListener
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.ezvizuikit.open.EZUIError
import com.ezvizuikit.open.EZUIKit
import com.ezvizuikit.open.EZUIPlayer
import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.weight.WindowSizeChangeNotifier
import kotlinx.android.synthetic.main.activity_play_video.*
import java.util.Calendar

class PlayVideoActivity : Activity(), WindowSizeChangeNotifier.OnWindowSizeChangedListener {
    var token: String = ""
    var url: String = ""
    private var width = 0
    private var height = 0
    var isResumePlay:Boolean = false
    /**
     * Created in onCreate, before onResume, onPause or setSurfaceSize dereference it with !!.
     */
    var mOrientationDetector: MyOrientationDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, so the title bar is removed
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_play_video)
        val bundle = intent.getExtras()
        token = bundle?.get("token") as String
        url = bundle.get("url") as String
        // The detector has to exist before setupVideo, because setSurfaceSize asks it whether the
        // screen is wide.
        mOrientationDetector = MyOrientationDetector(this@PlayVideoActivity)
        setupVideo()
    }

    override fun onResume() {
        super.onResume()
        mOrientationDetector!!.enable()
        if (isResumePlay) {
            isResumePlay = false
            // Restarts only when onStop recorded that the player was not stopped; the flag is
            // cleared first, so one stop leads to one restart.
            player_ui.startPlay()
        }
    }

    override fun onStop() {
        super.onStop()
        // Any status other than STATUS_STOP at stop marks playback to be restarted in onResume.
        if (player_ui.status != EZUIPlayer.STATUS_STOP) {
            isResumePlay = true
        }
        player_ui.stopPlay()
    }

    override fun onPause() {
        super.onPause()
        // Orientation tracking runs only between onResume and onPause.
        mOrientationDetector!!.disable()
        player_ui.pausePlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        player_ui.releasePlayer()
    }

    fun setupVideo() {
        val dm = DisplayMetrics()
        val wm = this.windowManager
        wm.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        val ratio = screenWidth / screenHeight
        player_ui.setRatio(ratio)
        // Register the EZVIZ SDK and hand it the playback token
        EZUIKit.initWithAppKey(MyApplication.getInstance(), "YOUR_EZVIZ_APP_KEY")
        EZUIKit.setAccessToken(token)
        // The view from initProgressBar serves as the player's loading view; re_loading is hidden
        // on both play success and play failure.
        player_ui.setLoadingView(initProgressBar())
        player_ui.setCallBack(object : EZUIPlayer.EZUIPlayerCallBack {
            override fun onPlaySuccess() {
                re_loading.visibility = View.GONE
            }

            override fun onPlayFail(error: EZUIError) {
                re_loading.visibility = View.GONE
            }

            override fun onVideoSizeChange(width: Int, height: Int) {
            }

            override fun onPlayTime(calendar: Calendar) {}
            override fun onPrepared() {
                // Playback starts only once the player reports it is prepared, after setUrl below.
                player_ui.startPlay()
            }

            override fun onPlayFinish() {}
        })
        player_ui.setUrl(url)
        // The first sizing happens after setUrl; later calls come from onConfigurationChanged and
        // onWindowSizeChanged.
        setSurfaceSize()
    }

    /**
     * Builds a black RelativeLayout that fills its parent, with an indeterminate ProgressBar
     * centered in it that uses R.drawable.progress.
     */
    private fun initProgressBar(): View {
        val relativeLayout = RelativeLayout(this)
        relativeLayout.setBackgroundColor(Color.BLACK)
        val relativeLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        relativeLayout.layoutParams = relativeLayoutParams
        val centerParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        val progressBar = ProgressBar(this)
        progressBar.indeterminateDrawable = resources.getDrawable(R.drawable.progress)
        relativeLayout.addView(progressBar, centerParams)
        return relativeLayout
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setSurfaceSize()
    }

    private fun setSurfaceSize() {
        val dm = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(dm)
        // A wide screen gets the full display size. Otherwise the surface takes the full width and
        // a height scaled by height/width: width 1920 and height 1080 on a display 1080 pixels
        // wide give 1080*1080/1920 = 607 with integer division. When width is 0, the height passed
        // is 0.
        if (mOrientationDetector!!.isWideScrren()) {
            player_ui.setSurfaceSize(dm.widthPixels, dm.heightPixels)
        } else {
            if (width == 0) {
                player_ui.setSurfaceSize(dm.widthPixels, 0)
            } else {
                player_ui.setSurfaceSize(dm.widthPixels, dm.widthPixels * height / width)
            }
        }
    }

    override fun onWindowSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Skips resizing when the player_ui lookup returns null.
        if (player_ui != null) {
            setSurfaceSize()
        }
    }

    inner class MyOrientationDetector(context: Context) : OrientationEventListener(context) {
        private val mWindowManager: WindowManager
        private var mLastOrientation = 0
        /**
         * Compares the display's pixel width and height; it is true only when the width is
         * strictly greater, so a square display does not count as wide.
         */
        fun isWideScrren(): Boolean {
            val defaultDisplay = mWindowManager.defaultDisplay
            val outPoint = Point()
            defaultDisplay.getSize(outPoint)
            return outPoint.x > outPoint.y
        }

        /**
         * Acts only when the bucket changes. If the activity is locked to portrait or landscape,
         * it switches to SCREEN_ORIENTATION_SENSOR so the sensor decides again; any other
         * requested orientation is left alone.
         */
        override fun onOrientationChanged(orientation: Int) {
            val cur = getCurentOrientationEx(orientation)
            if (cur != mLastOrientation) {
                mLastOrientation = cur
                val requestedOrientation = this@PlayVideoActivity.requestedOrientation
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this@PlayVideoActivity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            }
        }

        private fun getCurentOrientationEx(orientation: Int): Int {
            // Only onOrientationChanged updates the stored bucket.
            var bucket = 0
            // Rounds degrees to the nearest quarter turn: 30 and 350 give 0, 100 gives 90, 200
            // gives 180, 300 gives 270. The value -1, which OrientationEventListener reports when
            // no angle can be found, passes orientation < 45 and gives 0.
            if (orientation >= 315 || orientation < 45) bucket = 0
            else if (orientation >= 45 && orientation < 135) bucket = 90
            else if (orientation >= 135 && orientation < 225) bucket = 180
            else if (orientation >= 225 && orientation < 315) bucket = 270
            return bucket
        }

        init {
            // The window manager is read once from the context; isWideScrren uses its default
            // display.
            mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
    }
}
