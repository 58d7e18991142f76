package com.bravitor.account;

/**
 * Result of a YDTool check: a code and a message.
 */
public interface OnResultListener {
    /**
     * code is the check's outcome and msg the text that goes with it.
     */
    void onResult(int code, String msg);
}
