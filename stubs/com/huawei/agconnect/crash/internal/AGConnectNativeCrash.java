// Stand-in for Huawei's AGConnect native crash paths (not served): files under the app's files dir.
package com.huawei.agconnect.crash.internal;

import android.content.Context;

import java.io.File;

public class AGConnectNativeCrash {
    public AGConnectNativeCrash(Context context) {
    }

    public String getFilePath(Context context) {
        return new File(context.getFilesDir(), "agconnect_crash").getAbsolutePath();
    }

    public String getLogFilePath(Context context) {
        return new File(context.getFilesDir(), "agconnect_crash/log").getAbsolutePath();
    }

    public String getMetadataFilePath(Context context) {
        return new File(context.getFilesDir(), "agconnect_crash/metadata").getAbsolutePath();
    }
}
