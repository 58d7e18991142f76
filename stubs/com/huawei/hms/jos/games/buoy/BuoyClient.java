// Stand-in for Huawei's game buoy (not served): keeps whether the float window is shown.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    private static boolean floatWindowShown;

    public void showFloatWindow() {
        floatWindowShown = true;
    }

    public void hideFloatWindow() {
        floatWindowShown = false;
    }

    public static boolean isFloatWindowShown() {
        return floatWindowShown;
    }
}
