// Stand-in for Huawei's banner size (not served): width and height in dp.
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(360, 57);

    private final int height;

    /**
     * The width is dropped here, while the real class also returns it.
     */
    public BannerAdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
