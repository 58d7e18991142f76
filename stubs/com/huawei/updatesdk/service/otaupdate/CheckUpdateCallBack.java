// Stand-in for Huawei's app-store update callback (not served).
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int storeError);

    void onUpdateStoreError(int storeError);
}
