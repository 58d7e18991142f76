/*
 * Wraps the Huawei HMS ads SDK for rewarded video, banner, native and interstitial ads, each keyed
 * by an ad unit ID read from manifest meta-data. Outcomes go out through adResultCallback, which
 * calls the class named in mediaClassName by reflection with a numeric code and a message. Banner
 * and native ads are shown in their own windows added through WindowManager, not in the activity
 * layout. initAd must run first because showRewardVideo reads the static context. The native path
 * goes from the public showNativeAd through loadAd and the private showNativeAd to the handler,
 * which builds the view on the main thread.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.bravitor.account.ui.NativeViewFactory;
import com.u8.control.PackageUtils;
import com.bravitor.account.ui.ResUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Ad objects, the banner holder and the native root layout are static, so they are shared by every
 * instance, while the window params, the current native ad and the handler belong to one instance.
 */
public class AdMethod {
    /**
     * Set only by initAd and read by showRewardVideo and jumpToMainActivity, so those calls depend
     * on initAd having run.
     */
    public static Context context;
    /**
     * View of the current native ad inside mContentLayout; the dislike listener sets it back to
     * null once it is removed.
     */
    public static View nativeView;
    /**
     * Window root that holds the banner; showWindowManager creates it and destroyBanner removes it
     * from the window manager.
     */
    public static RelativeLayout bannerRelativeLayout;

    /**
     * Built on the first showRewardVideo call and reused after that, so its ad unit ID and
     * activity come from that first call.
     */
    public static RewardAd rewardAd;
    public static InterstitialAd interstitialAd;
    public static BannerView bannerView;


    /**
     * Fully qualified name of the class that receives every result code; it needs a public
     * no-argument constructor.
     */
    public static String mediaClassName = "com.bravitor.account.AdInterface";
    private WindowManager mWindowManager;

    /**
     * Replaced with a new layout on each native ad load; windowNativeAd removes the old one from
     * the window manager first.
     */
    private static LinearLayout mContentLayout;
    private WindowManager.LayoutParams mWmParams;
    private WindowManager.LayoutParams mWmParamsAd;
    /**
     * Latest loaded native ad; the private showNativeAd destroys it before it stores the next one.
     */
    private NativeAd globalNativeAd;

    /**
     * Created by the public showNativeAd before loadAd starts, because the load callback posts
     * message 1 to it.
     */
    public Handler handler = null;


    //-----------------------------------------------初始化SDK-------------------------------------------------
    public void initAd(Activity act) {
        Log.e("hz","HwAds.init");
        context=act;
    }


    private void jumpToMainActivity() throws ClassNotFoundException, SecurityException, IllegalArgumentException {
        // The property comes from the assets file ydConfig; if it is missing or unreadable, it is
        // null or empty and the default activity is used.
        String activity = getConfigInfo(context, "ydConfig", "ACTION_PRIVACY_ACTIVITY");
        if (TextUtils.isEmpty(activity)) {
            // 使用默认的主页activity
            Class<?> clz = Class.forName("com.youai.qile.activity.GameActivity");
            Intent itn = new Intent(context, clz);
            context.startActivity(itn);
        } else {
            // 使用配置值
            Class<?> clz = Class.forName(activity);
            Intent itn = new Intent(context, clz);
            context.startActivity(itn);
        }
    }

    /**
     * Loads the class and creates a new instance on every call, so no state carries over on that
     * instance between results. Any reflection failure is thrown to the caller; the ad listeners
     * catch and print it.
     */
    public void adResultCallback(int type,String msg) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class<?> med = Class.forName(mediaClassName);
        Object obj = med.newInstance();
        Method method = med.getMethod("adResultCallback", new Class[]{int.class,String.class});
        method.invoke(obj, new Object[]{type,msg});
    }

    //-----------------------------------------------激励视频-------------------------------------------------
    public void showRewardVideo(Activity act) {

        // Reads the key through the static context rather than act, so initAd must have been
        // called.
        String topONAppRewardKey = getStringMetaData(context.getApplicationContext(), "TopOnAppRewardKey");

        if (rewardAd == null) {
            Log.e("hz", "  TopOnAppRewardKey = " + topONAppRewardKey);
            rewardAd = new RewardAd(act, topONAppRewardKey);
        }


        // Shows the ad as soon as it loads, so one call means one load request followed by one
        // display.
        RewardAdLoadListener listener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                Log.e("hz", "onRewardedLoaded");
                Log.e("hz", "showRewardVideo rewardAd.isLoaded():" + rewardAd.isLoaded());
                if (rewardAd.isLoaded()) {
                    // Result codes: 1001 when the reward is granted, 1003 when the ad closes, 1004
                    // when it fails to show. Opening only logs.
                    rewardAd.show(act, new RewardAdStatusListener() {
                        @Override
                        public void onRewardAdFailedToShow(int errorCode) {
                            Log.e("hz", "onRewardAdFailedToShow:"+errorCode);
                            try {
                                adResultCallback(1004, "1004 onRewardedVideoAdFailed");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onRewardAdClosed() {
                            Log.e("hz", "onRewardAdClosed");
                            try {
                                adResultCallback(1003, "1003 onRewardAdClosed");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onRewarded(Reward reward) {
                            Log.e("hz", "Reward 下发奖励 " +reward);
                            try {
                                adResultCallback(1001, "1001 下发奖励");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRewardAdOpened() {
                            Log.e("hz", "onRewardAdOpened");
                        }

                    });


                }
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                Log.e("hz", "onRewardAdFailedToLoad: " + errorCode);
            }
        };
        rewardAd.loadAd(new AdParam.Builder().build(), listener);

    }

    //-----------------------------------------------BANNERAD-------------------------------------------------
    public void showBanner(Activity act) {
        // Posts to the main looper so the window work in showBannerWindowManager runs on the UI
        // thread even when showBanner is called from another thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            //重写handleMessage方法,根据msg中what的值判断是否执行后续操作
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) { // 在此执行后续操作
                    Log.e("hz", "showBannerWindowManager");
                    showBannerWindowManager(act);
                }
            }
        };
        handler.sendEmptyMessage(1);
    }

    public void showBannerWindowManager(Activity act) {

        String topONAppBannerKey = getStringMetaData(act, "TopOnAppBannerKey");
        Log.e("hz", "bannerView setAdId TopOnAppBannerKey: " + topONAppBannerKey);

        // Removes the previous banner and its window first, so repeated calls do not stack banner
        // windows.
        destroyBanner();

        bannerView = new BannerView(act);
        bannerView.setAdId(topONAppBannerKey);//输入广告位ID
        // The size is 360 x 57 dp.
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);

        // The banner reloads itself every 60 seconds.
        bannerView.setBannerRefresh(60);
        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);

        // The window is added right after loadAd, so it is on screen while the request is still
        // pending.
        showWindowManager(act, bannerView);

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("hz", "onAdLoaded banner");
            }

            @Override
            public void onAdFailed(int errorCode) {
                Log.e("hz", "onAdFailed banner: " + errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.e("hz", "onAdOpened banner");
                try {
                    // Banner result codes: 4001 when the ad opens and 4003 when it closes; the
                    // other events only log.
                    adResultCallback(4001, "4001 onAdOpened");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked() {
                Log.e("hz", "onAdClicked banner");
            }

            @Override
            public void onAdLeave() {
                Log.e("hz", "onAdLeave banner");
            }

            @Override
            public void onAdClosed() {
                Log.e("hz", "onAdClosed banner");
                try {
                    adResultCallback(4003, "4003 onAdClosed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdImpression() {
                Log.e("hz", "onAdImpression banner");
            }
        });
    }

    public void destroyBanner() {
        Log.e("hz", "destroyBanner");
        // A banner is destroyed, and its holder window removed, only while it still has a parent.
        // A detached banner is left as is.
        if (bannerView != null) {
            // bannerView is not set to null after it is destroyed, so a second call finds no
            // parent and does nothing.
            if (bannerView.getParent() != null) {
                ((ViewGroup) (bannerView.getParent())).removeView(bannerView);
                bannerView.destroy();
                if (bannerRelativeLayout.isAttachedToWindow()) {
                    ((WindowManager) bannerRelativeLayout.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(bannerRelativeLayout);
                }
            }
        }
    }

    //-----------------------------------------------nativeAd-------------------------------------------------
    /**
     * show NativeAd
     */
    public void showNativeAd(Activity act, float topRate, float bottomRate) {
        // topRate and bottomRate are fractions of the screen height that windowNativeAd uses to
        // place the window.
        handler = new Handler(Looper.getMainLooper()) {
            //重写 handleMessage() 方法来获取更新 UI 的消息
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Adds a new LinearLayout window on every loaded ad, in place of the earlier
                    // one.
                    windowNativeAd(act, topRate, bottomRate, globalNativeAd.getCreativeType());

                    // createNativeView returns null for creative types it does not map, which
                    // leaves the new window empty.
                    nativeView = createNativeView(globalNativeAd, mContentLayout);

                    if (nativeView != null) {
                        Log.e("hz", "nativeView Width = " + nativeView.getWidth() + " ,nativeView Height = " + nativeView.getHeight());

                        // Set a DislikeAd listener. An ad is removed when a user clicks Dislike.
                        globalNativeAd.setDislikeAdListener(new DislikeAdListener() {
                            @Override
                            public void onAdDisliked() {
                                Log.e("hz", "Ad is closed");
                                // Remove ad from a parent view.
                                mContentLayout.removeView(nativeView);
                                nativeView = null;

                            }
                        });

                        // Clears the layout so it holds only the newly built ad view.
                        mContentLayout.removeAllViews();
                        mContentLayout.addView(nativeView);


                    }


                }
            }
        };
        // The request starts only after the handler is assigned, since the private showNativeAd
        // posts to it.
        loadAd(act);
    }


    /**
     * Worked example for a 2000 px tall screen with top 0.1 and bottom 0.3: y = 2000 × (0.1 − 0.3)
     * × 0.5 = −200 px. The mContentLayout window is added with mWmParams.
     */
    private void windowNativeAd(Activity act, float top, float bottom, int createType) {
        ResUtils.setPkgName(act, PackageUtils.getPackageName(act));
        Log.e("hz", "showNativeAd createType : " + createType);
        //获取WindowManager
        mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        //设置LayoutParams(全局变量）相关参数
        mWmParams = new WindowManager.LayoutParams();
        mWmParamsAd = new WindowManager.LayoutParams();

        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //不获取焦点
        mWmParams.gravity = Gravity.CENTER_HORIZONTAL;
        mWmParams.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度MATCH_PARENT，高度是WRAP_CONTENT（包裹内容）
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm); //屏幕高度,宽度,不一定包含状态栏,因此比较差
        int screenHeight = dm.heightPixels;//现在不一定是全屏
        int screenWidth = dm.widthPixels;

        mWmParamsAd.height = (int) ((1 - top - bottom) * screenHeight);

        mWmParams.y = (int) (screenHeight * (top - bottom) * 0.5);

        // Removes the old window before the static reference is replaced; otherwise the previous
        // layout would stay on screen with nothing pointing to it.
        if (mContentLayout != null && mContentLayout.isAttachedToWindow()) {
            mWindowManager.removeView(mContentLayout);
        }
        mContentLayout = new LinearLayout(act);
        mWindowManager.addView(mContentLayout, mWmParams);
    }

    /**
     * Send a request for native ads.
     */
    private void loadAd(Activity act) {
        String topONAppNativeKey = getStringMetaData(act, "TopOnAppNativeKey");
        Log.e("hz", "TopOnAppNativeKey: " + topONAppNativeKey);


        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(act, topONAppNativeKey);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Log.e("hz", "Ad loading state: loaded successfully.");
                showNativeAd(act, nativeAd);
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("hz", " Ad loading state: loaded finish.");
            }

            @Override
            public void onAdFailed(int errorCode) {
                Log.e("hz", " Ad loading state: failed to be loaded. Error code:" + errorCode);
            }
        });

        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setStartMuted(true)
                .build();
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                //设置希望的Ad Choices展示位置
                .setChoicesPosition(1)
                .setVideoConfiguration(videoConfiguration)
                .setRequestCustomDislikeThisAd(true) //设置拉取自定义dislike广告
                .setRequestMultiImages(true)
                .build();
        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();
        nativeAdLoader.loadAd(new AdParam.Builder().build());
        Log.e("hz", "Ad loading state: being loaded.");
    }

    /**
     * The previous ad is destroyed before it is replaced. The handler set by the public
     * showNativeAd then builds the window and the view on the main thread.
     */
    private void showNativeAd(Activity act, final NativeAd nativeAd) {
        if (globalNativeAd != null) {
            Log.e("hz", "globalNativeAd.destroy()");
            globalNativeAd.destroy();
        }

        globalNativeAd = nativeAd;
        Log.e("hz", "globalNativeAd = nativeAd");
        //显示广告的具体逻辑。

        if (nativeAd == null) {
            Log.e("hz", "nativeAd == null");
        }

        if (mContentLayout == null) {
            Log.e("hz", "mContentLayout == null");
        }

        handler.sendEmptyMessage(1);

    }

    /**
     * Maps pairs of creative type codes to factory layouts. For example, 106 gives the
     * download-button view, 7 gives the small-image view, and an unlisted code such as 4 returns
     * null.
     */
    private View createNativeView(NativeAd nativeAd, ViewGroup parent) {
        View view;
        int createType = nativeAd.getCreativeType();
        Log.e("hz", "Native ad createType is " + createType);
        if (createType == 2 || createType == 102) {   // Single large image ad.
            Log.e("hz", "createImageOnlyAdView");
            view = NativeViewFactory.createImageOnlyAdView(nativeAd, parent);
        } else if (createType == 3 || createType == 6) {   // Medium ad.
            Log.e("hz", "createMediumAdView");
            view = NativeViewFactory.createMediumAdView(nativeAd, parent);
        } else if (createType == 103 || createType == 106) {   // Download ad.
            Log.e("hz", "createAppDownloadButtonAdView");
            view = NativeViewFactory.createAppDownloadButtonAdView(nativeAd, parent);
        } else if (createType == 7 || createType == 107) {   // Small image ad.
            Log.e("hz", "createSmallImageAdView");
            view = NativeViewFactory.createSmallImageAdView(nativeAd, parent);
        } else if (createType == 8 || createType == 108) {   // Three images ad.
            Log.e("hz", "createThreeImagesAdView");
            view = NativeViewFactory.createThreeImagesAdView(nativeAd, parent);
        } else {
            Log.e("hz", "createImageOnlyAdView  null");
            view = null;
        }
        return view;
    }

    //销毁
    public void destroyNativeAd(Activity act) {
        Log.e("hz", "destroNativeAd111");
        if (nativeView != null) {
            ((ViewGroup) (nativeView.getParent())).removeView(nativeView);
        }

    }

    //-----------------------------------------------InterstitialAd（插屏）-------------------------------------------------
    public void showInterstitial(Activity act) {

        // A loaded ad is shown at once and reported as 3002. Otherwise a new InterstitialAd is
        // created, and its listener shows it and reports 3002 when the load finishes.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show(act);
            Log.e("hz", "showInterstitial");
            try {
                adResultCallback(3002, "3002 showInterstitial");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Log.e("hz", "Ad did not load");
            String topONAppInterstitialKey = getStringMetaData(act, "TopOnAppInterstitialKey");
            interstitialAd = new InterstitialAd(act);
            Log.e("hz", "  TopOnAppInterstitialKey = " + topONAppInterstitialKey);
            interstitialAd.setAdId(topONAppInterstitialKey);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("hz", "interstitialAd onAdLoaded");
                    interstitialAd.show(act);

                    Log.e("hz", "showInterstitial");
                    try {
                        adResultCallback(3002, "3002 showInterstitial");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(int errorCode) {
                    // A failed load only logs, so no result code reaches the receiver.
                    Log.e("hz", "interstitialAd onAdFailed: " + errorCode);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdLeave() {

                }

                @Override
                public void onAdClosed() {
                    Log.e("hz", "onInterstitialAdClose");
                    try {
                        // 3003 is reported when the interstitial closes.
                        adResultCallback(3003, "3003 onAdClosed");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Register the ad listener callback.
            interstitialAd.setAdListener(adListener);
            // Send an ad request to load an interstitial ad.
            interstitialAd.loadAd(new AdParam.Builder().build());
        }
    }


    //-----------------------------------------------开屏-------------------------------------------------
    public void showSplashAd(Activity act) {
        // No splash ad is loaded here; code 1 is reported straight away. Unlike the other callers,
        // a reflection failure here is rethrown as a RuntimeException.
        Log.e("hz", "showSplashAd: ");
        try {
            adResultCallback(1,"showSplashAd");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    //-----------------------------------------------通知/框架-------------------------------------------------
    /**
     * 获取Int类型 manifest的数据
     */
    public static int getIntMetaData(Context context, String key) {
        // Returns 0 when the key is absent or when reading the meta-data throws.
        int msg = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    //显示
    private void showWindowManager(Activity act, BannerView bannerView) {
        //获取WindowManager
        mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        //设置LayoutParams相关参数
        WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
        mWmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int screenOrientation = getScreenOrientation(act);
        mWmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (screenOrientation == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            Log.i("hz", "screen width : " + widthPixels);

            mWmParams.width = widthPixels / 2;
        }
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //不获取焦点


        bannerRelativeLayout = new RelativeLayout(act);
        bannerRelativeLayout.addView(bannerView);
        Log.i("hz", "show banner in WindowManager");
        mWindowManager.addView(bannerRelativeLayout, mWmParams);
    }

    /**
     * Returns 0 for landscape and 1 for any other orientation, including portrait and undefined.
     */
    private int getScreenOrientation(Activity act) {
        int orientation = act.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            return 0;
        }

        return 1;
    }

    //获取String类型 manifest的数据
    public static String getStringMetaData(Context context, String key) {
        String msg = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getString(key);

            if (null == msg || msg.length() == 0) {
                long tmpNum = appInfo.metaData.getLong(key);
                // 若metaData非string类型，尝试用long读取
                if (0 != tmpNum) {
                    msg = String.valueOf(tmpNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Loads the asset file as Java Properties. It returns null when the key is absent and the
     * empty string when the file cannot be opened or read; try-with-resources closes the stream.
     */
    public static String getConfigInfo(Context context, String configName, String info) {
        String value = "";
        Properties pro = new Properties();
        try (InputStream in = context.getAssets().open(configName)) {
            pro.load(in);
            value = pro.getProperty(info);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("hz", "读取不到配置文件");
        }
        return value;
    }

}
