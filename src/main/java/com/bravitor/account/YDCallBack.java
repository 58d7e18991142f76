package com.bravitor.account;

/**
 * The game's callback for the account calls: init code, login result JSON and account switch.
 */
public interface YDCallBack {
    /**
     * code is text; MainActivity starts a login only when it is "200".
     */
    void onInitResult(String code);

    void onLoginResult(String result);

    void onSwitchAccount();
}
