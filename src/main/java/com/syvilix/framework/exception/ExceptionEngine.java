/*
 * Turns any error from a request into one of two exception types a caller can branch on. An
 * ApiException passes through unchanged. Known network and parsing errors become a MyException
 * with a fixed code and a short Chinese message, keeping the original error as the cause. Any
 * other throwable gets code UNKNOWN.
 */
package com.syvilix.framework.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Maps every error of a request to an ApiException (server said no) or a MyException (transport).
 */
public class ExceptionEngine {

    public static final int CONNECT_ERROR = 55001;
    public static final int TIMEOUT_ERROR = 65000;
    public static final int UNKNOWN_HOST_ERROR = 45001;
    public static final int HTTP_ERROR = 45002;
    public static final int PARSE_ERROR = 45003;
    public static final int UNKNOWN = 1000;

    public static Exception handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof ConnectException) {
            return new MyException(CONNECT_ERROR, "连接失败", e);
        } else if (e instanceof SocketTimeoutException) {
            return new MyException(TIMEOUT_ERROR, "网络连接超时", e);
        } else if (e instanceof UnknownHostException) {
            return new MyException(UNKNOWN_HOST_ERROR, "无法解析主机", e);
        } else if (e instanceof HttpException) {
            // Retrofit raises this for a non-success HTTP status, which stays readable through the
            // cause.
            return new MyException(HTTP_ERROR, "网络错误", e);
        } else if (e instanceof JsonParseException
                || e instanceof MalformedJsonException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and android.net parse failures all share PARSE_ERROR.
            return new MyException(PARSE_ERROR, "解析错误", e);
        } else {
            // Anything unlisted, including other IO errors, lands here with its cause kept.
            return new MyException(UNKNOWN, "未知错误", e);
        }
    }
}
