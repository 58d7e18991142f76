/*
 * Reads connection settings by key through MutilChannelPackageUtils.getConfigInfo from the config
 * named by FILE_NAME and stores them in static fields. Most endpoint fields are built by appending
 * a path value to either the pay base or the login base. The fields keep their initial values
 * until initConfig runs, and each further call re-reads and overwrites them.
 */
package com.u8.sdk;

import android.content.Context;

import com.u8.control.MutilChannelPackageUtils;

public class SdkConfig {

    /**
     * Passed as the config name in every lookup, so changing it switches the source of all values.
     */
    public static String FILE_NAME = "ydConfig";

    /**
     * Not set by initConfig; it keeps this literal value.
     */
    public static String CHANNEL = "HUAWEI";

    public static String URL_PAY = "";
    public static String URL_LOGIN = "";

    public static String ACTIONG_CHECK = "";
    public static String ACTIONG_DEVICE_ACTIVE = "";
    public static String ACTIONG_GETORDER = "";
    public static String ACTIONG_CREATE_ROLE = "";       ////创建游戏角色
    public static String ACTIONG_REPORTLOGIN = "";
    public static String ACTIONG_FAIL_LOGIN = "";
    public static String ACTIONG_BASE = "";              ////获取Base信息
    public static String ACTIONG_PUSHTOKEN = "";        ////推送token主动上报
    public static String ACTION_GETCHANNEL = "";

    public static String APPID = "";

    public static String ACTION_YINSI_URL = "";
    public static String ACTION_AGREEMENT_URL = "";

    public static String ACTION_PRIVACY_ACTIVITY = "";

    /**
     * The two base URLs must be assigned first because the following lines concatenate onto them.
     * For example, a URL_LOGIN of "A/" and an ACTIONG_BASE value of "b" give "A/b". If a lookup
     * returned null, Java concatenation would insert the text "null".
     */
    public static void initConfig(Context mcontext) {

        URL_PAY = MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "URL_PAY");
        URL_LOGIN = MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "URL_LOGIN");

        // ACTIONG_CHECK and ACTIONG_GETORDER use the pay base; the other endpoints use the login
        // base.
        ACTIONG_CHECK = URL_PAY + MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTIONG_CHECK");
        ACTIONG_DEVICE_ACTIVE = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTIONG_DEVICE_ACTIVE");
        ACTIONG_GETORDER = URL_PAY + MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTIONG_GETORDER");
        ACTIONG_CREATE_ROLE = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTIONG_CREATE_ROLE");
        ACTIONG_REPORTLOGIN = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTIONG_REPORTLOGIN");
        ACTIONG_FAIL_LOGIN = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTIONG_FAIL_LOGIN");
        ACTIONG_BASE = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTIONG_BASE");
        ACTIONG_PUSHTOKEN = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTIONG_PUSHTOKEN");
        ACTION_GETCHANNEL = URL_LOGIN + MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTION_GETCHANNEL");

        // These and APPID are stored exactly as read, with no base prefix.
        ACTION_YINSI_URL = MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTION_YINSI_URL");
        ACTION_AGREEMENT_URL = MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTION_AGREEMENT_URL");

        ACTION_PRIVACY_ACTIVITY = MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "ACTION_PRIVACY_ACTIVITY");

        APPID = MutilChannelPackageUtils.getConfigInfo(mcontext, FILE_NAME, "APPID");

    }

}
