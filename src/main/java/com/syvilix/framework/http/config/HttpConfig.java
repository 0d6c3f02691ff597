package com.syvilix.framework.http.config;

import android.content.Context;

import java.util.HashMap;

import okhttp3.Cache;

/**
 * Settings of the HTTP client; every setter returns this config.
 */
public class HttpConfig {

    private Context context;
    private Cache httpCache;
    private long timeout;
    private String baseUrl;
    private HashMap<String, String> otherUrls = new HashMap<>();
    private String urlHeadreTag;

    public HttpConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public HttpConfig setHttpCache(Cache httpCache) {
        this.httpCache = httpCache;
        return this;
    }

    /** Connect, read and write timeout in milliseconds. */
    public HttpConfig setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** Other hosts by name; a request whose header urlHeadreTag names one of them goes there. */
    public HttpConfig setOtherUrls(HashMap<String, String> otherUrls) {
        this.otherUrls = otherUrls;
        return this;
    }

    public HttpConfig setUrlHeadreTag(String urlHeadreTag) {
        this.urlHeadreTag = urlHeadreTag;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Cache getHttpCache() {
        return httpCache;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HashMap<String, String> getOtherUrls() {
        return otherUrls;
    }

    public String getUrlHeadreTag() {
        return urlHeadreTag;
    }
}
