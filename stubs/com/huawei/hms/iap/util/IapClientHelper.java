// Stand-in for Huawei's IAP intent helper (not served): reads the return code of a result intent.
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.IapClient;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent intent) {
        return intent == null ? 1 : intent.getIntExtra(IapClient.EXTRA_RETURN_CODE, 1);
    }
}
