/*
 * Changes the password by SMS verification. The phone field is prefilled from the stored user. One
 * button requests a code for the entered number, and another submits the phone, code and new
 * password. After a code is sent, a 60-second countdown disables the request button; its
 * subscription is kept so onDestroy can dispose it. Network errors from both requests go to
 * showError, and a successful password change closes the screen.
 */
package com.syvilix.flyelephantteacher.main

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.api.HttpRxObserver
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.main.entity.BaseRes
import com.syvilix.flyelephantteacher.utils.UserUtils
import com.syvilix.framework.exception.ApiException
import com.syvilix.framework.exception.MyException
import com.syvilix.framework.util.RegexUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : MyBaseActivity() {
    // Holds the countdown subscription so that onDestroy can stop it.
    private var mdDisposable: Disposable? = null

    override fun initParams(bundle: Bundle?) {}
    override fun bindLayout(): Int {
        return R.layout.activity_change_pwd
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = "修改密码"
        // Prefills the phone field only when a non-empty phone number is stored.
        if (UserUtils.getPhone() != null && UserUtils.getPhone() != "" && !TextUtils.isEmpty(UserUtils.getPhone())) {
            et_phone.setText(UserUtils.getPhone())
        }
        btn_verfy.setOnClickListener {
            sendVerfyCode()
        }

        btn_changepwd.setOnClickListener {
            changePwd()
        }
    }

    override fun doBusiness(mContext: Context?) {
    }

    // Checks that the trimmed phone is non-empty and an exact mobile number before showing the
    // loading state and sending the code request.
    fun sendVerfyCode() {
        val phone = et_phone.text.toString().trim()
        if (phone == "" || TextUtils.isEmpty(phone)) {
            showMsg("手机号不能为空")
            return
        }

        if (!RegexUtils.isMobileExact(phone)) {
            showMsg("手机号格式异常，请检查后重试")
            return
        }


        showLoading()

        // The countdown starts only after the server confirms that the code was sent. A
        // token-close callback is ignored.
        autoConfigDataRepository.sendVerfyCodePwd(phone).subscribe(object : HttpRxObserver<BaseRes<Any>>() {
            override fun onHandleSuccess(t: BaseRes<Any>?) {
                hideLoading()
                showMsg(licontent,"发送成功")
                countDown()
            }

            override fun onHttpError(e: MyException?) {
                showError(true, e)
            }

            override fun onServerError(e: ApiException?) {
                showError(true, e)
            }

            override fun onTokenClose() {
            }

        })
    }

    // Checks run in order and the first failure shows its message and returns: phone, then a code
    // of exactly 6 characters, then both passwords non-empty, then the two passwords equal, then a
    // length of 8 to 16. For example, a 17-character password typed twice passes the match check
    // and is rejected at the length check.
    fun changePwd() {
        val phone = et_phone.text.toString().trim()
        val code = et_code.text.toString().trim()
        val pwd = et_pwd.text.toString().trim()
        val pwdConfirm = et_confirmpwd.text.toString().trim()
        if (phone == "" || TextUtils.isEmpty(phone)) {
            showMsg("手机号不能为空")
            return
        }

        if (!RegexUtils.isMobileExact(phone)) {
            showMsg("手机号格式异常，请检查后重试")
            return
        }

        if (code == "" || TextUtils.isEmpty(code)) {
            showMsg("验证码不能为空")
            return
        }

        if (code.length != 6) {
            showMsg("请输入6位验证码")
            return
        }

        if (pwd == "" || TextUtils.isEmpty(pwd)) {
            showMsg("密码不能为空")
            return
        }

        if (pwdConfirm == "" || TextUtils.isEmpty(pwdConfirm)) {
            showMsg("请输入确认密码")
            return
        }

        if (pwd != pwdConfirm) {
            showMsg("两次输入密码不一致，请重试")
            return
        }

        if (pwd.length < 8 || pwd.length > 16) {
            showMsg("密码长度为8-16位，请重试")
            return
        }

        showLoading()
        autoConfigDataRepository.changePwd(phone, code, pwd).subscribe(object : HttpRxObserver<BaseRes<Any>>() {
            override fun onHandleSuccess(t: BaseRes<Any>?) {
                hideLoading()
                // The message is shown in licontent, and the activity then finishes right away.
                showMsg(licontent,"修改成功，请重新登录")
                finish()
            }

            override fun onHttpError(e: MyException?) {
                showError(true, e)
            }

            override fun onServerError(e: ApiException?) {
                showError(true, e)
            }

            override fun onTokenClose() {
            }

        })
    }


    private fun countDown() {
        btn_verfy.isEnabled = false
        // intervalRange(0, 61, 0, 1s) emits 0 through 60, the first immediately and then one per
        // second, so the label counts from 60 down to 0. Ticks arrive off the main thread, so
        // observeOn moves them there before the button is touched.
        mdDisposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext({ aLong ->
                btn_verfy.setText("重新获取(${60 - aLong!!})")
            })
            .doOnComplete({

                // Runs after the tick that shows 0, re-enabling the button and restoring its
                // label.
                btn_verfy.isEnabled = true
                btn_verfy.setText("获取验证码")
            })
            .subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running countdown so that no tick updates the button after the activity is
        // destroyed.
        mdDisposable?.dispose()
    }
}
