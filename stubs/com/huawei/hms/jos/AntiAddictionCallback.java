// Stand-in for Huawei's anti-addiction callback (not served).
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
