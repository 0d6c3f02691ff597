package com.syvilix.flyelephantteacher.utils;

import com.syvilix.flyelephantteacher.MyApplication;
import com.syvilix.flyelephantteacher.config.C;
import com.syvilix.framework.local_storage.SP;

/**
 * The login state, kept in the C.USER_DB preferences. Token and phone use C.USER_TOKEN and
 * C.USER_PHONE, the keys MyBaseActivity.getToken/getPhone read.
 */
public class UserUtils {
    private static final String IS_LOGIN = "is_login";
    private static final String TOKEN_TYPE = "token_type";
    /**
     * The user agreed to the agreement and privacy policy (first-launch dialog).
     */
    private static final String IS_OPEN = "is_open";

    private static SP sp() {
        return SP.getInstance(C.USER_DB, MyApplication.getContext());
    }

    public static boolean isLogin() {
        return sp().getBoolean(IS_LOGIN);
    }

    public static void setIsLogin(boolean isLogin) {
        sp().put(IS_LOGIN, isLogin);
    }

    public static String getPhone() {
        return sp().getString(C.USER_PHONE);
    }

    public static void setPhone(String phone) {
        sp().put(C.USER_PHONE, phone);
    }

    public static String getUserToken() {
        return sp().getString(C.USER_TOKEN);
    }

    public static void setUserToken(String token) {
        sp().put(C.USER_TOKEN, token);
    }

    public static String getTokenType() {
        return sp().getString(TOKEN_TYPE);
    }

    public static void setTokenType(String tokenType) {
        sp().put(TOKEN_TYPE, tokenType);
    }

    public static boolean isOpen() {
        return sp().getBoolean(IS_OPEN);
    }

    public static void setIsOpen(boolean isOpen) {
        sp().put(IS_OPEN, isOpen);
    }

    /**
     * Log out: forgets the login flag and the token; the phone and the consent stay.
     */
    public static void exit() {
        sp().remove(IS_LOGIN);
        sp().remove(C.USER_TOKEN);
        sp().remove(TOKEN_TYPE);
    }
}
