/*
 * Base fragment that forwards most IBaseView calls to its host activity, which must be a
 * MyBaseActivity. onAttach caches the host, its AutoConfigDataRepository and its clicked photo
 * grid, then runs LoadOnlyOnceData; setView passes the view to the subclass's initView. Loading,
 * dialogs, errors, permissions, relogin, token and previews all go through the host, so they share
 * its loading dialog and permission chain state, while toasts and the phone lookup are handled
 * locally.
 */
package com.syvilix.flyelephantteacher.base;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.syvilix.flyelephantteacher.MyApplication;
import com.syvilix.flyelephantteacher.api.AutoConfigDataRepository;
import com.syvilix.flyelephantteacher.config.C;
import com.syvilix.framework.BaseFragment;
import com.syvilix.framework.local_storage.SP;
import com.syvilix.framework.util.ToastUtils;

public abstract class MyBaseFragment extends BaseFragment implements IBaseView {
    public MyBaseActivity myBaseActivity;
    protected BGANinePhotoLayout mCurrentClickNpl = null;

    protected AutoConfigDataRepository autoConfigDataRepository;

    public boolean isLocation = false;

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException for any other host type, and every forwarding method
        // below relies on it having succeeded.
        myBaseActivity = (MyBaseActivity) getActivity();
        appContext = mActivity.getApplicationContext();
        // Read from the host's field, which the host assigns at the end of its setView.
        autoConfigDataRepository = myBaseActivity.getAutoConfigDataRepository();
        // A snapshot taken at attach time; later setmCurrentClickNpl calls update the host, not
        // this field.
        mCurrentClickNpl = myBaseActivity.getmCurrentClickNpl();
        LoadOnlyOnceData();
    }

    @Override
    public void setView(View view) {
        initView(view);
    }

    @Override
    public void unVisible() {
        Log.e("tag","sss");
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showShort(MyApplication.getContext(), msg);
    }

    public void showMsg(View view, String msg) {
        myBaseActivity.showMsg(view, msg);
    }

    //0：根据状态码获取错误信息
    @Override
    public void showError(boolean show, Exception e) {
        myBaseActivity.showError(show, e);
    }

    @Override
    public void requestPermissions(MyBaseActivity.OnPermissionGranted onPermissionGranted, String... permission) {
        // Runs on the host's index and permissionStatus fields, so a chain started here shares
        // state with chains from the activity or other fragments.
        myBaseActivity.requestPermissions(onPermissionGranted, permission);

    }

    @Override
    public void showNoCloseDialog(String tips, String btnStr) {
        myBaseActivity.showNoCloseDialog(tips, btnStr);
    }

    @Override
    public void showDialog(String tips, String btnStr) {
        myBaseActivity.showDialog(tips, btnStr);
    }

    @Override
    public void showLoading() {
        myBaseActivity.showLoading();
    }

    @Override
    public void hideLoading() {
        myBaseActivity.hideLoading();
    }

    @Override
    public void reLogin(boolean dialogShow) {
        myBaseActivity.reLogin(dialogShow);
    }

    public String getToken() {
        return myBaseActivity.getToken();
    }

    public void photoPreviewWrapper() {
        // Previews from the host's grid, so setmCurrentClickNpl must point the host at this
        // fragment's grid first.
        myBaseActivity.photoPreviewWrapper();
    }

    public void photoPreviewWrapper(String path) {
        myBaseActivity.photoPreviewWrapper(path);
    }

    public String getPhone() {
        // Reads USER_DB directly rather than through the host, with the same empty-string result
        // when no phone is stored.
        if (SP.getInstance(C.USER_DB, MyApplication.getContext()).getString(C.USER_PHONE) == null) {
            return "";
        }
        return SP.getInstance(C.USER_DB, MyApplication.getContext()).getString(C.USER_PHONE);
    }

    public void setmCurrentClickNpl(BGANinePhotoLayout mCurrentClickNpl) {
        myBaseActivity.setmCurrentClickNpl(mCurrentClickNpl);
    }
}
