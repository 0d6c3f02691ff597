/*
 * Fills the About screen: a fixed title, a back arrow that closes the screen, the app label and
 * the installed version. All of it is read once in initView; no request is made and no parameters
 * are read.
 */
package com.syvilix.flyelephantteacher.usercenter

import android.content.Context
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.base.MyBaseActivity

import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * About: the app's label and the versionName from the package manager.
 */
class AboutUsActivity : MyBaseActivity() {

    override fun initParams(bundle: Bundle?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_about_us
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "关于我们"
        // ImmersionBar sizes the top_view placeholder to the status bar's height so the title bar
        // sits below it.
        ImmersionBar.with(this).statusBarView(R.id.top_view).init()
        iv_back.setOnClickListener { finish() }
        tv_name.text = applicationInfo.loadLabel(packageManager)
        // With flags 0 only the basic package info comes back. A null versionName would be
        // concatenated as the text "null".
        tv_version.text = "版本号：v" + packageManager.getPackageInfo(packageName, 0).versionName
    }

    override fun doBusiness(mContext: Context?) {

    }
}
