/*
 * Shows a dark grey bar reading "Banner" along the bottom of the activity's window, full width and
 * not focusable, by adding a TextView straight to the WindowManager. The static instance holds the
 * one bar: getInstance builds it only on the first call, and destroy removes the view and clears
 * the field so the next call adds a new one.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravitor.account.AdInterface;

/**
 * Test banner used when no ad class is present: a labelled bar at the bottom of the window. One
 * is shown at a time.
 */
public class BannerView {
    private static BannerView instance;

    private final WindowManager windowManager;
    private final TextView bar;

    private BannerView(Activity activity) {
        windowManager = activity.getWindowManager();
        bar = new TextView(activity);
        bar.setText("Banner");
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.DKGRAY);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.addView(bar, params);
    }

    public static BannerView getInstance(Activity activity, AdInterface.OnAdResultListener listener) {
        if (instance == null) {
            instance = new BannerView(activity);
        }
        return instance;
    }

    public void destroy() {
        // removeView on a view that is not attached would throw, so a detached bar is only
        // forgotten.
        if (bar.getParent() != null) {
            windowManager.removeView(bar);
        }
        instance = null;
    }
}
