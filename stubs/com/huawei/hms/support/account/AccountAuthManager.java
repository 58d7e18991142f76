// Stand-in for Huawei's account sign-in (not served). The sign-in intent is answered by whoever
// starts the app: the result intent carries the account under EXTRA_ACCOUNT, or a status code
// under EXTRA_ERROR_CODE; a result with neither is an authorization the user did not give (2012).
// A parsed account becomes the signed-in account that the game services read.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    private static AuthAccount signedInAccount;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity.getPackageName(), params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        int errorCode = data.getIntExtra(EXTRA_ERROR_CODE, 0);
        AuthAccount account = (AuthAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (errorCode == 0 && account == null) {
            errorCode = 2012;
        }
        if (errorCode != 0) {
            return Task.fromException(new ApiException(new Status(errorCode, "sign in failed")));
        }
        signedInAccount = account;
        return Task.fromResult(account);
    }

    public static AuthAccount getSignedInAccount() {
        return signedInAccount;
    }
}
