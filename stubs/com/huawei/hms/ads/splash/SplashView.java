// Stand-in for Huawei's splash ad view (not served): loads at once (fails with 1 without an ad
// slot id), shows a labelled screen, and stays until the user taps it to skip, which dismisses
// the ad. Callbacks come on the main looper.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;

/**
 * Stays on screen until tapped, while the real splash dismisses itself when its display time runs
 * out.
 */
public class SplashView extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView label;
    private SplashAdDisplayListener displayListener = new SplashAdDisplayListener();
    private SplashAdLoadListener loadListener;
    private boolean showing;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x40));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showing) {
                    showing = false;
                    loadListener.onAdDismissed();
                }
            }
        });
    }

    public static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * Ignored here; the real view uses it to decide how video ads take audio focus.
     */
    public void setAudioFocusType(int audioFocusType) {
    }

    public void load(final String adId, int orientation, AdParam adParam, final SplashAdLoadListener listener) {
        loadListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adId == null || adId.length() == 0) {
                    listener.onAdFailedToLoad(1);
                    return;
                }
                label.setText("AD " + adId + "\n跳过");
                showing = true;
                listener.onAdLoaded();
                displayListener.onAdShowed();
            }
        });
    }

    /**
     * Empty here, so pausing and resuming change nothing on this screen.
     */
    public void pauseView() {
    }

    public void resumeView() {
    }

    public void destroyView() {
        showing = false;
    }
}
