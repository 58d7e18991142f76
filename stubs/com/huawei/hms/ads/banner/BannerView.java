// Stand-in for Huawei's banner ad view (not served): a labelled bar that loads at once (fails with
// 1 without an ad slot id). A tap opens the ad: clicked, opened, leave, then closed.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

/**
 * Loads and fires its events locally with no network request, and only sets a minimum height from
 * the size.
 */
public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView label;
    private String adId;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x30, 0x60, 0xa0));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loaded) {
                    return;
                }
                adListener.onAdClicked();
                adListener.onAdOpened();
                adListener.onAdLeave();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adListener.onAdClosed();
                    }
                });
            }
        });
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (size.getHeight() * density));
    }

    /**
     * The interval is ignored, so the banner never reloads by itself, unlike the real banner,
     * which refreshes on this schedule.
     */
    public void setBannerRefresh(long seconds) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adId == null || adId.length() == 0) {
                    adListener.onAdFailed(1);
                    return;
                }
                loaded = true;
                label.setText("AD " + adId);
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    public void destroy() {
        loaded = false;
        adListener = new AdListener();
    }
}
