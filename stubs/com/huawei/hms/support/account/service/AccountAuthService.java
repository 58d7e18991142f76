// Stand-in for Huawei's account service (not served): gives the sign-in intent, which whoever
// starts the app answers with a result intent (see AccountAuthManager).
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    private final String packageName;

    public AccountAuthService(String packageName, AccountAuthParams params) {
        // params is ignored in this stub.
        this.packageName = packageName;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("packageName", packageName);
    }
}
