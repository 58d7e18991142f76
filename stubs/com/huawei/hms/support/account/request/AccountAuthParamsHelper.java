// Stand-in for Huawei's account sign-in parameter builder (not served).
package com.huawei.hms.support.account.request;

/**
 * Copies a preset's flags; createParams returns a new instance and leaves the preset unchanged.
 */
public class AccountAuthParamsHelper {
    private final boolean forGame;
    private boolean authorizationCode;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        forGame = params.forGame;
        authorizationCode = params.authorizationCode;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(forGame, authorizationCode);
    }
}
