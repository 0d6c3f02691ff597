/*
 * Holds app-wide constants: preference file and key names for user data, guide and notice flags,
 * server base URLs, HTTP cache and timeout settings, file paths, colours and object-storage
 * settings. Because C is an interface, each field is implicitly public static final, so the OSS
 * entries without modifiers are constants as well.
 */
package com.syvilix.flyelephantteacher.config;

import java.io.File;

public interface C {
    /**
     * 集中存放所有的常量
     */
    public static final String USER_DB = "user";
    /**
     * Keys inside the USER_DB preference file; getToken, getPhone and getSavedUserId read them.
     */
    public static final String USER_TOKEN = "token";
    public static final String USER_PHONE = "phone";
    public static final String USER_ID = "user_id";
    public static final String USER_INFO = "userInfoEntity";
    public static final String SYS_NOTICE_LIST_LAST_TIME = "sys_notice_last_time";
    public static final String APP_RED_HOT = "app_red_hot";
    public static final String SYS_MESSAGE_RED_HOT = "sys_message_red_hot";
    public static final String SYS_NOTICE_RED_HOT = "sys_notice_red_hot";

    public static final String IPURL = "ipUrl";


    /******************************URL **************************************************************************************************/
    // 重要：测试服务
    public static final String TEST_BASE_URL = "http://203.0.113.10/teacher/";
    public static final String PRODUCT_BASE_URL = "https://www.app-host.example/gateway/ms-teacher/";
    public static final String PRODUCT_GETIP_URL = "https://api.jisuapi.com";
    /**
     * 10 * 1024 * 1024 evaluates to 10485760.
     */
    public static final int httpCacheSize = 10 * 1024 * 1024;
    public static final long httpTimeOut = 5000;
    public static final String HEADER_KEY_URL = "url_name";



    /*************************** guide 引导页相关 ********************************************************************************************************************************/
    public static final String GUIDE_DB = "guide";
    public static final String GUIDE_KEY = "bfoot";
    public static final int GUIDE_TIME = 1000;

    public static final String FILE_PATH = "/mnt/sdcard/TeacherApp";
    /**
     * Computed once when C is initialised, from the external storage root plus DCIM and a Camera
     * subfolder, so later storage changes are not reflected.
     */
    public static final String MY_PATH = android.os.Environment.getExternalStorageDirectory() + File.separator
            + android.os.Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
            + "/\u7f8e\u6dd8\u65e5\u8bb0/";

    /**
     * Both colours are #RRGGBB hex strings.
     */
    public static final String COLOR_PRIMARIY = "#FF576C";
    public static final String COLOR_TRANS = "#FFFFFF";


    /*************************** OSS *******************************/
    String OSS_ENDPOINT = "http://oss-cn-beijing.aliyuncs.com";
    String OSS_BUCKETNAME = "YOUR_OSS_BUCKET";
    String OSS_STSSERVER = "https://203.0.113.20:8080/ms-student/aliyun/oss/getOssSts";
}
