// Stand-in for Bugly's CrashReport: keeps the init arguments and logs a line; it reports nothing anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static String appId;
    private static boolean debug;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
        Log.i("CrashReport", "initCrashReport appId=" + appId + " debug=" + isDebug + " (local stand-in, no upload)");
    }
}
