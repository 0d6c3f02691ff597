package com.syvilix.framework.util;

import android.app.Activity;

/**
 * Device measures.
 */
public class DeviceUtils {

    /** Height of the status bar in px, 0 when the platform has no such dimension. */
    public static int getStatusBar(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
