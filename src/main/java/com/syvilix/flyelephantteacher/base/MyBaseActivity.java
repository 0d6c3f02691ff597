/*
 * Abstract base activity that subclasses extend: setView creates a loading dialog, runs the
 * subclass's initView, locks portrait, registers the activity with FinishActivityManager and
 * fetches the shared AutoConfigDataRepository, while onDestroy closes any top banner and
 * unregisters the activity. It implements IBaseView mostly by turning requests into toasts, a top
 * banner or the loading dialog, and showError maps an exception to a message. Permission requests
 * are chained one at a time through the index and permissionStatus fields. Token, phone and user
 * id come from the USER_DB preference store via SP, and photo previews are launched through
 * BGAPhotoPreviewActivity.
 */
package com.syvilix.flyelephantteacher.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.syvilix.flyelephantteacher.MyApplication;
import com.syvilix.flyelephantteacher.api.AutoConfigDataRepository;
import com.syvilix.flyelephantteacher.config.C;
import com.syvilix.flyelephantteacher.weight.LoadingDialog;
import com.syvilix.flyelephantteacher.weight.TopPop;
import com.syvilix.framework.BaseActivity;
import com.syvilix.framework.exception.ApiException;
import com.syvilix.framework.exception.ExceptionEngine;
import com.syvilix.framework.exception.MyException;
import com.syvilix.framework.local_storage.SP;
import com.syvilix.framework.util.FinishActivityManager;
import com.syvilix.framework.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseActivity extends BaseActivity implements IBaseView {

    /**
     * Created in setView; showLoading and hideLoading null-check it, so calls made before setView
     * do nothing.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * The nine-photo grid last clicked; photoPreviewWrapper() previews from it and returns early
     * when it is null, and fragments reach it through the getter and setter.
     */
    protected BGANinePhotoLayout mCurrentClickNpl = null;
    /**
     * Assigned at the end of setView, after initView, so it is still null while initView runs.
     */
    protected AutoConfigDataRepository autoConfigDataRepository;
    public abstract void initView(Bundle savedInstanceState);
    //所有权限的申请结果
    private List<Integer> permissionStatus = new ArrayList<>();
    //记录权限申请位置
    private int index = 0;


    /**
     * Order matters here: the dialog exists before initView so subclass setup can call
     * showLoading, and the activity added to FinishActivityManager here is removed again in
     * onDestroy.
     */
    @Override
    public void setView(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(this);
        initView(savedInstanceState);
        //强制屏幕保持垂直
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FinishActivityManager.getManager().addActivity(this);
        autoConfigDataRepository = MyApplication.getInstance().getAutoConfigDataSource();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showShort(MyApplication.getContext(), msg);
    }

    /**
     * Holds only the latest banner; each showMsg(View, String) replaces it, and onDestroy closes
     * just this one if it is still showing.
     */
    TopPop topPop;

    //顶部横幅
    public void showMsg(View view, String msg) {
        topPop = new TopPop(this, msg);
        topPop.showAtLocation(view, Gravity.TOP, 0, 0);
    }

    //0：根据状态码获取错误信息
    @Override
    public void showError(boolean show, Exception e) {
        // The loading dialog closes even when show is false, so passing false simply ends a
        // request without any message.
        hideLoading();
        if (show) {
            String showMsg = "网络异常，请稍后重试";
            // An ApiException shows its own msg; a MyException keeps the default network message
            // only for the connect, timeout, unknown host, HTTP and parse codes, and any other
            // code or exception type gives an empty string. For example a MyException with
            // TIMEOUT_ERROR shows the default text.
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                showMsg = apiException.getMsg();
            } else if (e instanceof MyException) {
                MyException myException = (MyException) e;
                int code = myException.getCode();
                switch (code) {
                    case ExceptionEngine.CONNECT_ERROR:
                    case ExceptionEngine.TIMEOUT_ERROR:
                    case ExceptionEngine.UNKNOWN_HOST_ERROR:
                    case ExceptionEngine.HTTP_ERROR:
                    case ExceptionEngine.PARSE_ERROR:
                        break;
                    default:
                        showMsg="";
                        break;
                }
            } else {
                showMsg="";
            }
            // showDialog here only shows a toast, so the button text is not displayed.
            showDialog(showMsg, "我知道了");

        }
    }

    /**
     * 申请权限
     * @param onPermissionGranted
     * @param permission
     */
    @Override
    public void requestPermissions(final MyBaseActivity.OnPermissionGranted onPermissionGranted, final String... permission) {
        // Works as a chain: reqeustPermission asks for permission[index], and onNext either
        // advances index and calls this method again or ends the chain. index and permissionStatus
        // are instance fields that carry state between these calls. With an empty array the else
        // branch runs at once and onAllGranted fires.
        if (index<permission.length) {
            reqeustPermission(new requestPermissionListener() {
                @Override
                public void onNext(String permissionName, int permissionStatus) {
                    // Each result is recorded before the branch; a status other than 1 is cleared
                    // again in the else branch below.
                    MyBaseActivity.this.permissionStatus.add(permissionStatus);
                    //如果权限被允许，则继续申请下一个权限
                    if (permissionStatus == 1) {
                        index++;
                        MyBaseActivity.this.requestPermissions(onPermissionGranted, permission);
                    } else {
                        // A refusal ends the chain: reset for the next call, as the end of a chain does.
                        index = 0;
                        MyBaseActivity.this.permissionStatus.clear();
                    }

                }

                @Override
                public void onComplet() {
                    Log.e("tag","tag");
                }
            }, permission[index]);
        } else {
            //所有权限申请结束后，如果没有被拒绝的，则执行回调
            index = 0;
            // With two permissions that both return 1, index goes 0, 1, 2, this branch runs with
            // the list [1, 1], neither 2 nor 3 is present, and onAllGranted is called. A refusal
            // never reaches this point, because that path resets the fields and stops.
            if (!(permissionStatus.contains(2) ||
                    permissionStatus.contains(3))) {
                onPermissionGranted.onAllGranted();
            }
            permissionStatus.clear();
        }
    }

    /**
     * Called at most once per chain, only when the chain ran to the end and no permission reported
     * status 2 or 3.
     */
    public interface OnPermissionGranted {
        void onAllGranted();
    }


    /**
     * 跳转到App的设置界面
     */
    public static void toSelfSetting() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context rather than from an activity; from GINGERBREAD on, the intent opens the details
        // screen for this app's package.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", MyApplication.getContext().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", MyApplication.getContext().getPackageName());
        }
        MyApplication.getContext().startActivity(intent);
    }

    @Override
    public void showDialog(String tips, String btnStr) {
        showMsg(tips);
    }

    /**
     * 隐藏键盘
     * @param editText
     */
    public void hidden(EditText editText) {
        InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Only the field's window token is used, so the keyboard closes for whichever window holds
        // that EditText.
        input.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void showNoCloseDialog(String tips, String btnStr) {

    }

    @Override
    public void hideLoading() {
        // The isShowing check keeps repeated calls, such as from both showError and reLogin, from
        // acting twice.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void reLogin(boolean dialogShow) {
        // Only the stored token is removed; the phone number and user id stay in USER_DB.
        hideLoading();
        removeToken();
    }

    public void photoPreviewWrapper(String path) {
        // Saved images go to an Images folder under external storage; a failure to create it is
        // only logged and the preview still opens.
        File downloadDir = new File(Environment.getExternalStorageDirectory().getPath()+"/Images");
        try {
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
        } catch (Exception e) {
            Log.e("tag",e.getMessage());
        }
        BGAPhotoPreviewActivity.IntentBuilder builder = new BGAPhotoPreviewActivity.IntentBuilder(this);
        // 保存图片的目录
        builder.saveImgDir(downloadDir);
        builder.previewPhoto(path);
        startActivity(builder.build());
    }

    /**
     * 图片预览
     */
    public void photoPreviewWrapper() {
        if (mCurrentClickNpl == null) {
            return;
        }
        File downloadDir = new File(Environment.getExternalStorageDirectory().getPath()+"/Images");
        try {
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
        } catch (Exception e) {
            Log.e("tag",e.getMessage());
        }
        BGAPhotoPreviewActivity.IntentBuilder builder = new BGAPhotoPreviewActivity.IntentBuilder(this);
        // 保存图片的目录
        builder.saveImgDir(downloadDir);
        // With one item the clicked photo is previewed; with more, all photos open at the clicked
        // position; with zero items neither branch adds a photo before the intent is built.
        if (mCurrentClickNpl.getItemCount() == 1) {
            // 预览单张图片
            builder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
        } else if (mCurrentClickNpl.getItemCount() > 1) {
            // 预览多张图片
            builder.previewPhotos(mCurrentClickNpl.getData()) // 当前预览的图片路径集合
                    .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition()); // 当前预览图片的索引
        }
        startActivity(builder.build());
    }

    public void setmCurrentClickNpl(BGANinePhotoLayout mCurrentClickNpl) {
        this.mCurrentClickNpl = mCurrentClickNpl;
    }

    public BGANinePhotoLayout getmCurrentClickNpl() {
        return mCurrentClickNpl;
    }

    /**
     * 获取token
     * @return
     */
    public String getToken() {
        // Returns "" instead of null when no token is stored. getPhone and getSavedUserId follow the
        // same rule.
        if (SP.getInstance(C.USER_DB, MyApplication.getContext()).getString(C.USER_TOKEN) == null) {
            return "";
        }
        return SP.getInstance(C.USER_DB, MyApplication.getContext()).getString(C.USER_TOKEN);
    }

    /**
     * 获取电话
     * @return
     */
    public String getPhone() {
        if (SP.getInstance(C.USER_DB, MyApplication.getContext()).getString(C.USER_PHONE) == null) {
            return "";
        }
        return SP.getInstance(C.USER_DB, MyApplication.getContext()).getString(C.USER_PHONE);
    }

    private void removeToken() {
        // Deletes the USER_TOKEN key from USER_DB; reLogin is the caller.
        SP.getInstance(C.USER_DB, MyApplication.getContext()).remove(C.USER_TOKEN);
    }

    /**
     * 获取用户id
     * @return
     */
    public String getSavedUserId() {
        if (SP.getInstance(C.USER_DB, MyApplication.getContext()).getString(C.USER_ID) == null) {
            return "";
        }
        return SP.getInstance(C.USER_DB, MyApplication.getContext()).getString(C.USER_ID);
    }

    @Override
    protected void onDestroy() {
        // TopPop's dissable closes the banner, and finishActivity then removes this activity from
        // the FinishActivityManager stack, matching the add in setView.
        super.onDestroy();
        //如果显示提示框，则关闭
        if (topPop!=null&& topPop.isShowing()) {
            topPop.dissable();
        }
        //销毁入栈的Activity
        FinishActivityManager.getManager().finishActivity(this);
    }

    public AutoConfigDataRepository getAutoConfigDataRepository() {
        return autoConfigDataRepository;
    }
}
