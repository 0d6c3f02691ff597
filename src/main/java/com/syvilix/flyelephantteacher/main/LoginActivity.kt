/*
 * Drives the teacher sign-in screen. It prefills the stored phone, switches between code and
 * password entry, sends a verification code, and signs the user in. A successful login saves the
 * session through UserUtils. Then getUserInfo fetches the profile, stores it on MyApplication and
 * opens MainActivity, so login and getUserInfo always run in that order. Sending a code starts a
 * 60-second countdown held in mdDisposable, which onDestroy disposes. Until UserUtils records
 * acceptance, a consent dialog with links to the agreement pages is shown on launch.
 */
package com.syvilix.flyelephantteacher.main

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.main.entity.LoginResEntity
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity
import com.syvilix.flyelephantteacher.utils.UserUtils
import com.syvilix.flyelephantteacher.weight.CustomDialog1
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.syvilix.framework.util.RegexUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : MyBaseActivity() {
    // login() reads this to choose which field is validated and sent. The tv_pwd click handler is
    // the only place shown that changes it.
    var loginType = 0//登录类型，0：验证码, 1: 密码
    // Built in initView. The dialog callbacks dereference it with !!, which holds because it is
    // assigned before show() is called.
    var customDialog: CustomDialog1? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The stored phone is copied only when it has text, so a first-time user sees an empty
        // field.
        if (null != UserUtils.getPhone() && "" != UserUtils.getPhone() && !TextUtils.isEmpty(
                UserUtils.getPhone()
            )
        ) {
            et_phone.setText(UserUtils.getPhone())
        }
        tv_pwd.setOnClickListener {
            // The mode is decided from the current label, so loginType and the label text must
            // always be flipped together. For example, when the label reads 密码登录 the code fields
            // are shown, and a click moves to password mode with loginType 1.
            if (tv_pwd.text == "密码登录") {
                loginType = 1
                tv_pwd.text = "验证码登录"
                li_verfycode.visibility = View.GONE
                li_pwd.visibility = View.VISIBLE
            } else {
                loginType = 0
                tv_pwd.text = "密码登录"
                li_verfycode.visibility = View.VISIBLE
                li_pwd.visibility = View.GONE
            }
        }
        tv_changepwd.setOnClickListener {
            startActivity(ChangePwdActivity::class.java)
        }
        //登录操作
        btn_login.setOnClickListener {
            login()
        }
        //发送验证码
        btn_verfy.setOnClickListener {
            sendVerfyCode()
        }

        tv_protocol.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "用户协议")
            bundle.putString("url", "https://www.school-app.example/teacherAgreement.htm")
            startActivity(WebActivity::class.java, bundle)
        }

        tv_privacy.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "隐私政策")
            bundle.putString("url", "https://www.school-app.example/teacherPrivacyAgreement.htm")
            startActivity(WebActivity::class.java, bundle)
        }

        var builder = SpannableStringBuilder()
        builder.append("    欢迎使用小讯飞象园丁，我们非常重视您的个人信息和隐私保护。为了更好地保护您的个人权益，在您使用我们的产品前，请务必仔细阅读小讯飞象园丁《用户协议》与《隐私政策》。\n" +
                "    在您同意后，我们才会根据您的使用需求，收集部分可能涉及的数据。")
        // Spans use fixed character offsets into the text above (71 to 77 and 78 to 84, end
        // exclusive). Any edit to that text must shift these numbers to keep the links on the
        // intended words.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                val bundle = Bundle()
                bundle.putString("title", "用户协议")
                bundle.putString("url", "https://www.school-app.example/teacherAgreement.htm")
                startActivity(WebActivity::class.java, bundle)
            }
        }, 71, 77, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each colour span covers the same range as a clickable span. SPAN_EXCLUSIVE_INCLUSIVE
        // lets text inserted at the end of the range take the colour too.
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#51BD6F")),
            71,
            77,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        builder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                val bundle = Bundle()
                bundle.putString("title", "隐私政策")
                bundle.putString("url", "https://www.school-app.example/teacherPrivacyAgreement.htm")
                startActivity(WebActivity::class.java, bundle)
            }
        }, 78, 84, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#51BD6F")),
            78,
            84,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        // The first callback dismisses the dialog and closes this screen. The second dismisses it
        // and records consent. Which button triggers which is decided inside CustomDialog1.
        customDialog = CustomDialog1(
            this,
            "用户协议及隐私保护",
            builder,
            {

                customDialog!!.dismiss()
                finish()
            },
            {
                customDialog!!.dismiss()
                UserUtils.setIsOpen(true)
            },
            "同意并继续",
            "退出"
        )
        // The dialog shows only until consent is stored, so later launches skip it.
        if (!UserUtils.isOpen()) {
            customDialog!!.show()
        }
    }

    //发送验证码
    fun sendVerfyCode() {
        // Uses the same phone checks as login(). Blank input, or a number that
        // RegexUtils.isMobileExact rejects, stops before any request.
        var phone = et_phone.text.toString().trim()
        if ("" == phone || TextUtils.isEmpty(phone)) {
            showMsg("手机号不能为空")
            return
        }
        if (!RegexUtils.isMobileExact(phone)) {
            showMsg("手机号格式异常，请检查后重试")
            return
        }
        // Here the loading indicator is hidden only in onHandleSuccess. The error paths hand the
        // exception to showError.
        showLoading()
        autoConfigDataRepository.sendVerfyCode(phone)
            .subscribe(object : HttpRxObserver<BaseRes<Any>>() {
                override fun onHttpError(e: MyException) {
                    showError(true, e)
                }

                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button enabled.
                override fun onHandleSuccess(t: BaseRes<Any>?) {
                    hideLoading()
                    showMsg(licontent, "发送成功")
                    //开始倒计时
                    countDown()
                }

                override fun onServerError(e: ApiException) {
                    showError(true, e)
                }

                override fun onTokenClose() {

                }
            })
    }

    //登录
    fun login() {
        // All three fields are read up front, but only the one matching loginType is validated.
        var phone = et_phone.text.toString().trim()
        var code = et_code.text.toString().trim()
        var pwd = et_pwd.text.toString().trim()
        if ("" == phone || TextUtils.isEmpty(phone)) {
            showMsg("手机号不能为空")
            return
        }
        if (!RegexUtils.isMobileExact(phone)) {
            showMsg("手机号格式异常，请检查后重试")
            return
        }
        if (loginType == 0) {
            if ("" == code || TextUtils.isEmpty(code)) {
                showMsg("验证码不能为空")
                return
            }
            // The length check is exact, so 5 or 7 characters are refused before the request.
            if (code.length != 6) {
                showMsg("请输入6位验证码")
                return
            }
        } else {
            if ("" == pwd || TextUtils.isEmpty(pwd)) {
                showMsg("密码不能为空")
                return
            }
        }
        showLoading()
        // The unused credential goes as an empty string. Code mode sends (phone, code, ""), and
        // password mode sends (phone, "", pwd).
        autoConfigDataRepository.login(phone, if (loginType == 0) code else "", if (loginType == 0) "" else pwd)
            .subscribe(object : HttpRxObserver<BaseRes<LoginResEntity>>() {
                override fun onHttpError(e: MyException) {
                    showError(true, e)
                }

                override fun onHandleSuccess(t: BaseRes<LoginResEntity>?) {
                    // The login state, phone and token are persisted before user info is fetched.
                    // Loading stays visible until getUserInfo answers. A null response body throws
                    // at t!!.
                    UserUtils.setIsLogin(true)
                    UserUtils.setPhone(phone)
                    UserUtils.setUserToken(t!!.data.token)
                    UserUtils.setTokenType(t.data.tokenType)
                    getUserInfo()
                }

                override fun onServerError(e: ApiException) {
                    showError(true, e)
                }

                override fun onTokenClose() {

                }
            })
    }


    // This is the second step of login. It is called only from the login success handler, after
    // the token is stored, and reuses the loading indicator that login() showed.
    fun getUserInfo() {
        autoConfigDataRepository.getUserInfo()
            .subscribe(object : HttpRxObserver<BaseRes<UserInfoEntity>>() {
                override fun onHttpError(e: MyException) {
                    showError(true, e)
                }

                override fun onHandleSuccess(t: BaseRes<UserInfoEntity>?) {
                    hideLoading()
                    showMsg(licontent, "登录成功")
                    // The profile is kept on MyApplication before MainActivity opens. finish()
                    // then ends this screen, so going back does not return to it.
                    MyApplication.setUserInfoEntity(t!!.data)
                    startActivity(MainActivity::class.java)
                    finish()
                }

                override fun onServerError(e: ApiException) {
                    showError(true, e)
                }

                override fun onTokenClose() {

                }
            })
    }

    // Holds the countdown subscription so onDestroy can dispose it and stop further button
    // updates.
    private var mdDisposable: Disposable? = null
    private fun countDown() {
        // The button stays disabled for the whole countdown and is re-enabled in doOnComplete.
        btn_verfy.isEnabled = false
        // intervalRange emits 0 through 60, one value per second starting at once. The label
        // therefore runs from 重新获取(60) down to 重新获取(0). After the 61st value the flow completes
        // and restores the button, about 60 seconds later. observeOn moves the callbacks to the
        // main thread for the view updates.
        mdDisposable =
            Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)//间隔一秒
                .observeOn(AndroidSchedulers.mainThread())//事件回调在主线程
                .doOnNext { aLong ->
                    btn_verfy.text = "重新获取(${60 - aLong})"
                }.doOnComplete {
                    btn_verfy.isEnabled = true
                    btn_verfy.text = "获取验证码"
                }
                .subscribe()
    }

    override fun initParams(bundle: Bundle?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    override fun doBusiness(mContext: Context?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no callback touches views after the activity is gone. The field
        // is null if no code was sent.
        mdDisposable?.dispose()
    }
}
