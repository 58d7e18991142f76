// Stand-in for Huawei's trial and real-name callback (not served).
package com.huawei.hms.jos.games.player;

public interface GameTrialProcess {
    void onTrialTimeout();

    void onCheckRealNameResult(boolean isHasRealName);
}
