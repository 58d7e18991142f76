// Stand-in for Huawei's app-store update client (not served). The check reports no update unless a
// test has offered one with offerUpdate; the update dialog is a plain dialog naming the version.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static ApkUpgradeInfo offeredUpdate;

    public static void offerUpdate(ApkUpgradeInfo info) {
        offeredUpdate = info;
    }

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent intent = new Intent();
        intent.putExtra("status", offeredUpdate == null ? 0 : 1);
        if (offeredUpdate != null) {
            intent.putExtra("updatesdk_update_info", offeredUpdate);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onUpdateInfo(intent);
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        if (info == null) {
            return;
        }
        // The update button only closes the dialog in this stub, while the real dialog goes on to
        // the update.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(info.getVersionName())
                .setPositiveButton("更新", null)
                .setCancelable(!forceUpdate);
        if (!forceUpdate) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
