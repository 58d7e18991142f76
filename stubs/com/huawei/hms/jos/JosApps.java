// Stand-in for Huawei's game service entry (not served). failNextInit is a test hook.
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }

    public static void failNextInit(int statusCode) {
        JosAppsClient.nextInitFailure = statusCode;
    }
}
