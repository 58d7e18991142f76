// Stand-in for Huawei's native ad loader (not served): loads one ad at once on the main looper
// (fails with 1 without an ad slot id). The ad's creative type is 2 (large image) unless a test
// asked for another with serveCreativeType.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

/**
 * The ad param and native options are ignored, and every load serves one ad with no network
 * request.
 */
public class NativeAdLoader {
    private static int nextCreativeType = 2;

    private final String adId;
    private final NativeAd.NativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private NativeAdLoader(Builder builder) {
        adId = builder.adId;
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    public static void serveCreativeType(int creativeType) {
        nextCreativeType = creativeType;
    }

    public void loadAd(AdParam adParam) {
        final int creativeType = nextCreativeType;
        nextCreativeType = 2;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adId == null || adId.length() == 0) {
                    adListener.onAdFailed(1);
                    return;
                }
                loadedListener.onNativeAdLoaded(new NativeAd(creativeType, "AD " + adId));
                adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private final String adId;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener = new AdListener();

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The configuration is ignored; the real loader applies these options to the ads it
         * returns.
         */
        public Builder setNativeAdOptions(NativeAdConfiguration configuration) {
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
