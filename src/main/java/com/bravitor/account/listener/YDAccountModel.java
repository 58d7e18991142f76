package com.bravitor.account.listener;

/**
 * A logged-in account: its user id and account name.
 */
public class YDAccountModel {
    /**
     * Both fields stay null until assigned; there is no constructor that sets them.
     */
    public String uid;
    public String accountName;
}
