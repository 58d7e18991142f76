// Stand-in for Huawei's account sign-in parameters (not served).
package com.huawei.hms.support.account.request;

/**
 * The two presets differ only in forGame; other combinations come only from
 * AccountAuthParamsHelper.
 */
public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false);
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams(true, false);

    final boolean forGame;
    final boolean authorizationCode;

    AccountAuthParams(boolean forGame, boolean authorizationCode) {
        this.forGame = forGame;
        this.authorizationCode = authorizationCode;
    }
}
