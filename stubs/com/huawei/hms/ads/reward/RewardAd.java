// Stand-in for Huawei's reward ad (not served): loads at once (fails with 1 without an ad slot
// id); shown once per load on a live activity, it reports opened, rewarded and closed, otherwise it
// fails to show with 2. Callbacks come on the main looper.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam adParam, final RewardAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adId == null || adId.length() == 0) {
                    listener.onRewardAdFailedToLoad(1);
                } else {
                    loaded = true;
                    listener.onRewardedLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(final Activity activity, final RewardAdStatusListener listener) {
        final boolean canShow = loaded && !activity.isFinishing() && !activity.isDestroyed();
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!canShow) {
                    listener.onRewardAdFailedToShow(2);
                    return;
                }
                listener.onRewardAdOpened();
                listener.onRewarded(new Reward(adId, 1));
                listener.onRewardAdClosed();
            }
        });
    }
}
