// Stand-in for Huawei's native ad (not served): its creative type and title. dislikeAd is the
// user's "not interested" choice and tells the dislike listener.
package com.huawei.hms.ads.nativead;

public class NativeAd {
    private final int creativeType;
    private final String title;
    private DislikeAdListener dislikeAdListener;
    private boolean destroyed;

    public NativeAd(int creativeType, String title) {
        this.creativeType = creativeType;
        this.title = title;
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public int getCreativeType() {
        return creativeType;
    }

    public String getTitle() {
        return title;
    }

    public void setDislikeAdListener(DislikeAdListener listener) {
        dislikeAdListener = listener;
    }

    public void dislikeAd() {
        if (dislikeAdListener != null && !destroyed) {
            dislikeAdListener.onAdDisliked();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
