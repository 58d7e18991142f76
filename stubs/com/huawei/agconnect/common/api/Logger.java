// Stand-in for Huawei's AGConnect logger (not served): writes to the Android log.
package com.huawei.agconnect.common.api;

import android.util.Log;

public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
