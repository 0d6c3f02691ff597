/*
 * Sets up process-wide services when the app starts and shares them through static fields.
 * onCreate settles the environment and then runs three steps in order: it turns on logging and
 * crash reporting, builds the Retrofit-backed ApiService with its base URL, cache and timeout, and
 * creates the OSS client with STS credentials. A teacher.server system property, when set, sends
 * the API base URL, the ipUrl host, the STS address and the OSS endpoint to that one server. The
 * service getters return null until onCreate has run.
 */
package com.syvilix.flyelephantteacher;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.syvilix.flyelephantteacher.api.ApiService;
import com.syvilix.flyelephantteacher.api.AutoConfigDataRepository;
import com.syvilix.flyelephantteacher.api.AutoConfigDataSource;
import com.syvilix.flyelephantteacher.config.C;
import com.syvilix.flyelephantteacher.config.Environment;
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity;
import com.syvilix.framework.http.HttpClient;
import com.syvilix.framework.http.config.HttpConfig;
import com.syvilix.framework.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.HashMap;

import okhttp3.Cache;

public class MyApplication extends MultiDexApplication {
    /**
     * Holds the application context and is set in onCreate, so it stays null for code that runs
     * earlier, such as attachBaseContext.
     */
    private static Context context;
    public static MyApplication instance;
    /**
     * Shared logged-in user; null until setUserInfoEntity is called, and replaced on each call.
     */
    public static UserInfoEntity userInfoEntity;
    /**
     * Read by initSwitch and initHttpConfig to choose logging, Bugly debug mode and the base URL.
     */
    public static int environment = Environment.PRODUCT;
    public static ApiService apiService;
    private static AutoConfigDataSource autoConfigDataSource;
    public static OSS oss;

    @Override
    public void onCreate() {
        super.onCreate();
        // A DEBUG value is replaced by PRODUCT before any init step reads it, so those steps take
        // the PRODUCT case.
        if (environment == Environment.DEBUG) {
            environment = Environment.PRODUCT;
        }
        instance = this;
        context = getApplicationContext();
        // Logging is turned on first, so anything logged during the HTTP and OSS setup that
        // follows already sees the flag.
        initSwitch();
        initHttpConfig();
        initOss();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load before the init steps
        // use them.
        MultiDex.install(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    public static void setUserInfoEntity(UserInfoEntity userInfoEntity) {
        MyApplication.userInfoEntity = userInfoEntity;
    }

    public static int getEnvironment() {
        return environment;
    }

    private void initSwitch() {
        // Logging and Bugly debug mode are enabled outside the release environment (PRODUCT)
        LogUtils.setLogEnable(environment != Environment.PRODUCT);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", environment != Environment.PRODUCT);
    }

    private void initHttpConfig() {
        String baseUrl;
        switch (environment) {
            case Environment.DEBUG:
                baseUrl = "http://203.0.113.10/teacher/";
                break;
            case Environment.TOBE_PRODUCT:
                baseUrl = "http://203.0.113.10/teacher/";
                break;
            case Environment.PRODUCT:
                baseUrl = "https://www.app-gateway.example/gateway/ms-teacher/";
                break;
            default:
                baseUrl = "http://203.0.113.10/teacher/";
        }
        // The one setting -Dteacher.server=http://127.0.0.1:PORT points the API, news, OSS and STS
        // addresses at a server of this machine; unset, the addresses above stay.
        String server = System.getProperty("teacher.server");
        if (server != null) {
            baseUrl = server + "/";
        }
        HashMap<String, String> otherMap = new HashMap<>();
        // ipUrl is the key that ApiService.getNews names in its url_name header.
        otherMap.put("ipUrl", server != null ? server : "https://api.jisuapi.com");
        Cache cache = new Cache(new File(this.getCacheDir(), "httpCache"), C.httpCacheSize); // 10MB 缓存文件
        HttpConfig httpConfig = new HttpConfig()
                .setContext(this)
                .setHttpCache(cache)
                .setTimeout(C.httpTimeOut)
                .setBaseUrl(baseUrl)
                .setOtherUrls(otherMap)
                .setUrlHeadreTag("url_name");
        apiService = HttpClient.getInstance(httpConfig).getRetrofit().create(ApiService.class);
        // The repository is built from the ApiService just created, so this line must stay after
        // the one above.
        autoConfigDataSource = AutoConfigDataRepository.getInstance(apiService);
    }

    private void initOss() {
        String server = System.getProperty("teacher.server");
        // With teacher.server set, STS credentials come from its /sts path; otherwise they come
        // from the fixed STS address.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(server != null ? server + "/sts" : "https://203.0.113.20:8080/ms-student/aliyun/oss/getOssSts");
        oss = new OSSClient(this, server != null ? server : "http://oss-cn-beijing.aliyuncs.com", credentialProvider);
    }

    public static OSS getOss() {
        return oss;
    }

    public static AutoConfigDataRepository getAutoConfigDataSource() {
        // The field holds the object returned by AutoConfigDataRepository.getInstance, and it is
        // cast back to that type here; it returns null before onCreate.
        return (AutoConfigDataRepository) autoConfigDataSource;
    }

    public static Context getContext() {
        return context;
    }

}
