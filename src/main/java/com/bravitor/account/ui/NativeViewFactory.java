/*
 * Builds native ad views in code: a white vertical column with the ad's title in black, followed
 * by one row of grey image placeholders. The public methods differ only in placeholder count and
 * height in dp (1×180, 1×120, 1×60, 3×80); the download variant uses none and adds a button below
 * the empty row.
 */
package com.bravitor.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.ads.nativead.NativeAd;

/**
 * Builds the view for a native ad by its creative type: the ad's title over its image frames, or
 * over an install button for a download ad.
 */
public class NativeViewFactory {

    public static View createImageOnlyAdView(NativeAd nativeAd, ViewGroup parent) {
        return createAdView(nativeAd, parent, 1, 180);
    }

    public static View createMediumAdView(NativeAd nativeAd, ViewGroup parent) {
        return createAdView(nativeAd, parent, 1, 120);
    }

    public static View createAppDownloadButtonAdView(NativeAd nativeAd, ViewGroup parent) {
        // Zero placeholders, so the button comes right after the title and an empty row.
        LinearLayout adView = createAdView(nativeAd, parent, 0, 0);
        Button download = new Button(parent.getContext());
        download.setText("下载");
        adView.addView(download);
        return adView;
    }

    public static View createSmallImageAdView(NativeAd nativeAd, ViewGroup parent) {
        return createAdView(nativeAd, parent, 1, 60);
    }

    public static View createThreeImagesAdView(NativeAd nativeAd, ViewGroup parent) {
        return createAdView(nativeAd, parent, 3, 80);
    }

    private static LinearLayout createAdView(NativeAd nativeAd, ViewGroup parent, int imageCount, int imageHeightDp) {
        Context context = parent.getContext();
        // Heights are given in dp and multiplied by density, so 80 dp at density 2.0 gives
        // placeholders 160 px high.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        adView.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(nativeAd.getTitle());
        title.setTextColor(Color.BLACK);
        adView.addView(title);
        LinearLayout images = new LinearLayout(context);
        for (int i = 0; i < imageCount; i++) {
            ImageView image = new ImageView(context);
            image.setBackgroundColor(Color.LTGRAY);
            // Width 0 with weight 1 shares the row equally, so each of three placeholders gets a
            // third of it.
            images.addView(image, new LinearLayout.LayoutParams(0, (int) (imageHeightDp * density), 1));
        }
        adView.addView(images);
        return adView;
    }
}
