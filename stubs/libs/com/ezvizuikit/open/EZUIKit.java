// Stand-in for the EZVIZ UIKit SDK's EZUIKit: keeps the app key and the access token the players use.
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {
    private static Application application;
    private static String appKey;
    private static String accessToken;

    public static void initWithAppKey(Application application, String appKey) {
        EZUIKit.application = application;
        EZUIKit.appKey = appKey;
    }

    public static void setAccessToken(String accessToken) {
        EZUIKit.accessToken = accessToken;
    }

    public static String getAccessToken() {
        return accessToken;
    }
}
