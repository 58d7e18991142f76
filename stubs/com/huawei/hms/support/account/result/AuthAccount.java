// Stand-in for Huawei's signed-in account (not served): the account that the sign-in result
// intent carries.
package com.huawei.hms.support.account.result;

import java.io.Serializable;

/**
 * Serializable so the sign-in result intent can carry it under AccountAuthManager.EXTRA_ACCOUNT.
 */
public class AuthAccount implements Serializable {
    private final String openId;
    private final String unionId;
    private final String displayName;

    public AuthAccount(String openId, String unionId, String displayName) {
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "AuthAccount{openId=" + openId + ", unionId=" + unionId + ", displayName=" + displayName + "}";
    }
}
