package com.bravitor.account.listener;

/**
 * Outcome of an account login: success with the account, cancel, or an error.
 */
public interface YDAccountCallback {
    void onSuccess(int type, YDAccountModel account);

    /**
     * Cancel is separate from onError, so a user abort carries no code.
     */
    void onCancel();

    void onError(int type, int errorCode, String errorMsg);
}
