/*
 * Shows the splash layout, waits three seconds, then picks the next screen. If a login is
 * recorded, it fetches the user profile and opens MainActivity on success; otherwise, and on a
 * token, network or server failure, it opens LoginActivity. Every route calls finish(), so Back
 * does not return here. onDestroy cancels the pending delayed check.
 */
package com.syvilix.flyelephantteacher.main

import android.content.Context
import android.os.Bundle
import android.os.Handler

import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity
import com.syvilix.flyelephantteacher.utils.UserUtils
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException

class SplashActivity : MyBaseActivity() {
    /**
     * A Handler built without a Looper uses the creating thread's looper, so the delayed check
     * runs on the UI thread.
     */
    private val handler = Handler()

    override fun initParams(bundle: Bundle?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_splash
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun doBusiness(mContext: Context?) {
        // The 3000 ms delay is the splash duration.
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (UserUtils.isLogin()) {
                    getUserInfo()
                } else {
                    startActivity(LoginActivity::class.java)
                    finish()
                }
            }
        }, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so the delayed check cannot start an
        // activity after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    fun getUserInfo() {
        autoConfigDataRepository.getUserInfo()
                .subscribe(object : HttpRxObserver<BaseRes<UserInfoEntity>>() {
                    override fun onHandleSuccess(t: BaseRes<UserInfoEntity>?) {
                        // The profile is stored application-wide before MainActivity starts.
                        MyApplication.setUserInfoEntity(t!!.data)
                        startActivity(MainActivity::class.java)
                        finish()
                    }

                    // An expired token and both error kinds all fall back to the login screen.
                    override fun onTokenClose() {
                        startActivity(LoginActivity::class.java)
                        finish()
                    }

                    override fun onHttpError(e: MyException?) {
                        startActivity(LoginActivity::class.java)
                        finish()
                    }

                    override fun onServerError(e: ApiException?) {
                        startActivity(LoginActivity::class.java)
                        finish()
                    }

                })
    }

}
