package com.syvilix.flyelephantteacher.base;

import com.syvilix.framework.BaseView;

/**
 * Contract shared by both base screens; MyBaseFragment forwards every call to its host
 * MyBaseActivity, so activity and fragment show loading, errors and messages the same way.
 */
public interface IBaseView extends BaseView {
    /**
     * 显示加载框
     */
    void showLoading();

    /**
     * 关闭加载框
     */
    void hideLoading();

    /**
     * 重新登录，清除登录信息
     * @param dialogShow
     */
    void reLogin(boolean dialogShow);

    /**
     * 进行权限确认
     * @param onPermissionGranted
     * @param permission
     */
    void requestPermissions(MyBaseActivity.OnPermissionGranted onPermissionGranted, String... permission);

    /**
     * 提示信息
     * @param msg
     */
    void showMsg(String msg);

    /**
     * 提示弹窗
     * @param tips
     * @param btnStr
     */
    void showDialog(String tips, String btnStr);

    /**
     * 没有取消按钮的弹窗
     * @param tips
     * @param btnStr
     */
    void showNoCloseDialog(String tips, String btnStr);

    /**
     * 弹窗提示
     * @param show
     * @param e
     */
    void showError(boolean show, Exception e);
}
