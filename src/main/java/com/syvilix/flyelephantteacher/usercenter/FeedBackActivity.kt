/*
 * Collects free-text feedback. The submit button trims the input, rejects an empty result with a
 * prompt and otherwise calls submitFeedBack. submitFeedBack shows loading, sends the text through
 * autoConfigDataRepository and routes errors to the base activity's helpers.
 */
package com.syvilix.flyelephantteacher.usercenter

import android.content.Context
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException

import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * Feedback: one text box; the trimmed text is sent with submitFeedBack and the screen closes on
 * success.
 */
class FeedBackActivity : MyBaseActivity() {

    override fun initParams(bundle: Bundle?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "意见反馈"
        ImmersionBar.with(this).statusBarView(R.id.top_view).init()
        iv_back.setOnClickListener { finish() }
        btn_submit.setOnClickListener {
            // Trimming makes input of spaces only count as empty, so it is never sent.
            val content = et_content.text.toString().trim()
            if (content.isEmpty()) {
                showMsg("请输入反馈内容")
            } else {
                submitFeedBack(content)
            }
        }
    }

    override fun doBusiness(mContext: Context?) {

    }

    fun submitFeedBack(content: String) {
        // The loading dialog is hidden on the success path here, which also closes the screen.
        showLoading()
        autoConfigDataRepository.submitFeedBack(content)
            .subscribe(object : HttpRxObserver<BaseRes<Any>>() {
                override fun onHandleSuccess(t: BaseRes<Any>?) {
                    hideLoading()
                    showMsg("提交成功")
                    finish()
                }

                override fun onHttpError(e: MyException?) {
                    showError(true, e)
                }

                override fun onServerError(e: ApiException?) {
                    showError(true, e)
                }

                override fun onTokenClose() {
                    // A closed token sends the user to log in again.
                    reLogin(true)
                }
            })
    }
}
