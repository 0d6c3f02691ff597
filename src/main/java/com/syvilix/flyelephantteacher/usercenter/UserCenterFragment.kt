/*
 * Shows the signed-in teacher's portrait and name and turns each row of the user-center layout
 * into an action. All setup happens in initView; the other lifecycle hooks do nothing. Most rows
 * open another screen, sometimes with a Bundle of extras. The portrait row opens its screen only
 * after the base class reports that all three requested permissions are granted. The logout row
 * keeps its dialog in the customDialog field so the dialog's own button callbacks can dismiss it.
 */
package com.syvilix.flyelephantteacher.usercenter

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.gyf.immersionbar.ImmersionBar
import com.syvilix.flyelephantteacher.MyApplication
import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import com.syvilix.flyelephantteacher.base.MyBaseFragment
import com.syvilix.flyelephantteacher.main.ChangePwdActivity
import com.syvilix.flyelephantteacher.main.LoginActivity
import com.syvilix.flyelephantteacher.main.WebActivity
import com.syvilix.flyelephantteacher.scholl.ContactListActivity
import com.syvilix.flyelephantteacher.utils.ImageLoaderUtil
import com.syvilix.flyelephantteacher.utils.UserUtils
import com.syvilix.flyelephantteacher.weight.CustomDialog
import com.syvilix.framework.util.ToastUtils

import org.greenrobot.eventbus.EventBus

class UserCenterFragment : MyBaseFragment() {
    /**
     * Nothing is loaded here or in the next two hooks; all work is done in initView.
     */
    override fun LoadOnlyOnceData() {

    }

    override fun onLazyLoad() {
    }

    override fun initData(arguments: Bundle?) {

    }

    /**
     * Reads views through requireView() rather than rootView, so this must run only once the
     * fragment's view exists, since requireView() throws IllegalStateException otherwise.
     */
    override fun initView(rootView: View?) {
        // The portrait and name are read from the user info entity once, when the view is built,
        // so later changes show only after the view is rebuilt.
        ImageLoaderUtil.getInstance().loadCircleImage(activity,
            MyApplication.getUserInfoEntity().portrait,
            requireView().findViewById(R.id.iv_ava), R.mipmap.portrait
        )
        requireView().findViewById<TextView>(R.id.tv_name).setText(
            MyApplication.getUserInfoEntity().name
        )
        // ImmersionBar offsets the toolbar by the status bar height so the title is not drawn
        // under the status bar.
        ImmersionBar.setTitleBar(getActivity(), requireView().findViewById<Toolbar>(R.id.detail_toolbar))
        requireView().findViewById<LinearLayout>(R.id.li_feedback)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    startActivity(FeedBackActivity::class.java)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.li_about)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    startActivity(AboutUsActivity::class.java)
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_ava)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // AvaActivity opens only from onAllGranted, so it needs storage read, storage
                    // write and camera permission all granted; the extra "type" is set to 0.
                    requestPermissions(object : MyBaseActivity.OnPermissionGranted {
                        override fun onAllGranted() {
                            val bundle = Bundle()
                            bundle.putInt("type", 0)
                            startActivity(AvaActivity::class.java, bundle)
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )

                }
            })
        requireView().findViewById<LinearLayout>(R.id.li_moment)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    startActivity(ContactListActivity::class.java)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.li_update)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The loading indicator stays up for 800 ms, then is hidden and a fixed
                    // message is shown. No other work is done in between.
                    showLoading()
                    // Handler() with no arguments binds to the looper of the calling thread, which
                    // is the main thread inside a click listener.
                    Handler().postDelayed(object : Runnable{
                        override fun run() {
                            hideLoading()
                            ToastUtils.showShort(getContext(), "当前已是最新版本！")
                        }

                    },800)

                }
            })
        requireView().findViewById<LinearLayout>(R.id.li_changepwd)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    startActivity(ChangePwdActivity::class.java)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.li_protol)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The page title and address go to WebActivity under the keys "title" and
                    // "url". The privacy row below uses the same keys.
                    val bundle = Bundle()
                    bundle.putString("title", "用户协议");
                    bundle.putString("url", "https://www.school-app.example/teacherAgreement.htm");
                    startActivity(WebActivity::class.java, bundle)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.li_private)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    val bundle = Bundle()
                    bundle.putString("title", "隐私政策");
                    bundle.putString("url", "https://www.school-app.example/teacherPrivacyAgreement.htm");
                    startActivity(WebActivity::class.java, bundle)
                }
            })
        requireView().findViewById<LinearLayout>(R.id.li_logout)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The first listener only closes the dialog. The second logs out in this
                    // order: clear user state, close the dialog, post "finish" on the default
                    // EventBus, then start LoginActivity.
                    customDialog = CustomDialog(getActivity(), "确定要注销吗？", "", View.OnClickListener {
                        customDialog!!.dismiss()
                    }, View.OnClickListener {
                        UserUtils.exit()
                        customDialog!!.dismiss()
                        EventBus.getDefault().post("finish")
                        val intent = Intent(getActivity(), LoginActivity::class.java)
                        startActivity(intent)
                    }, "取消", "退出")
                    customDialog!!.show()
                }
            })
    }

    override fun setLayoutResouceId(): Int {
        return R.layout.fragment_usercenter
    }
    /**
     * Each logout click builds a new dialog and replaces this value. The !! calls in the callbacks
     * read the field when a button is clicked.
     */
    var customDialog: CustomDialog? = null
}
