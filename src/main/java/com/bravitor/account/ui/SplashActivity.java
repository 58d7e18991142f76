/*
 * Shows a splash ad at launch, then starts the activity whose class name is read from an asset
 * properties file. onCreate sets up the ad SDK, reads the GAME_ACTIVITY entry, and calls loadAd,
 * which starts the ad request and arms a 5000 ms timeout message. A load failure, the ad's
 * dismissal, the timeout while the window has focus, or a return through onRestart each call jump.
 * jump uses hasPaused so that only one start and finish happens. The pause, resume and destroy
 * callbacks are passed on to the SplashView.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.u8.control.GetResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SplashActivity extends Activity {
    private static final String TAG = "hz";
    /**
     * Delay in milliseconds before timeoutHandler tries to jump if the ad has not ended the
     * splash.
     */
    private static final int AD_TIMEOUT = 5000;
    private static final int MSG_AD_TIMEOUT = 1001;

    private String FILE_NAME = "ydConfig";

    //广告结束后跳转的Activity类名
    private String jumpname = "";
    //开屏广告视图入口
    private SplashView splashView;

    //记录暂停状态，用于判断是否应该跳转
    private boolean hasPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking keeps the current orientation, so the value from getScreenOrientation stays the
        // one the ad was requested for.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // The layout must contain a view named "splash_ad_view", which loadAd looks up.
        setContentView(GetResource.getResourceLayoutID(this, "activity_splash"));

        //初始化广告Sdk
        HwAds.init(this);

        //获取跳转类名
        jumpname = getConfigInfo(this,FILE_NAME,"GAME_ACTIVITY");

        //加载开屏广告
        loadAd();
    }

    /**
     * Returns "" when any exception occurs, including an app with no meta-data bundle, and null
     * when the bundle lacks the key.
     */
    public static String getStringMetaData(Context context, String key) {
        String msg = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            msg = info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    private void loadAd() {
        Log.i(TAG, "Start to load ad");
        // This meta-data value is the ad slot id passed to splashView.load.
        String TopOnAppSplashKey = getStringMetaData(this,"TopOnAppSplashKey");

        //获取当前屏幕方向。开屏广告当前仅支持横屏或竖屏广告。
        int orientation = getScreenOrientation();
        //创建广告请求。
        AdParam adParam = new AdParam.Builder().build();
        splashView = findViewById(GetResource.getResourceID(this, "splash_ad_view"));

        //设置开屏广告展示状态回调。
        splashView.setAdDisplayListener(adDisplayListener);
        splashView.setAudioFocusType(1);

        //通过广告位ID、广告请求、广告加载状态监听器，加载开屏广告。
        Log.i(TAG,"TopOnAppSplashKey : "+TopOnAppSplashKey);
        splashView.load(TopOnAppSplashKey,  orientation, adParam, splashAdLoadListener);

        Log.i(TAG, "End to load ad");
        // Clearing first leaves at most one pending timeout even if loadAd runs again.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    private int getScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Created during field setup on the main thread, so the timeout runs on the UI thread. The
     * jump is skipped when the window has no focus.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (SplashActivity.this.hasWindowFocus()) {
                jump();
            }
            return false;
        }
    });

    //开屏广告监听
    private SplashView.SplashAdLoadListener splashAdLoadListener = new SplashView.SplashAdLoadListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.i(TAG, "SplashAdLoadListener onAdFailedToLoad, errorCode: " + errorCode);
            jump();
        }

        @Override
        public void onAdDismissed() {
            Log.i(TAG, "SplashAdLoadListener onAdDismissed.");
            jump();
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "SplashAdLoadListener onAdLoaded.");
        }
    };

    private SplashAdDisplayListener adDisplayListener = new SplashAdDisplayListener() {
        @Override
        public void onAdShowed() {
            Log.i(TAG, "SplashAdDisplayListener onAdShowed.");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "SplashAdDisplayListener onAdClick.");
        }
    };

    /**
     * 跳转业务逻辑
     */
    private void jump() {
        // The flag is set before startActivity, so later callbacks such as the timeout after a
        // dismissal do not start the target a second time.
        Log.i(TAG, "Jump hasPaused: " + hasPaused);
        //判断应用是否在前台，如果在前台则跳转到业务应用
        if (!hasPaused) {
            hasPaused = true;
            Log.i(TAG, "Jump into MainActivity : " + jumpname);
            Intent intent = new Intent();
            // jumpname must be a fully qualified class inside this app's package.
            intent.setComponent(new ComponentName(getPackageName(), jumpname));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "SplashActivity onStop.");
        //移除广告超时跳转定时任务
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        //标记不在前台，onStop/hasWindowFocus有一时间差，可能导致在后台页面收到广告点击通知
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "SplashActivity onRestart.");
        super.onRestart();
        //标记在前台，跳转到主页面
        hasPaused = false;
        jump();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "SplashActivity onDestroy.");
        super.onDestroy();
        //终止加载以及释放资源才能并避免内存泄漏
        if (splashView != null) {
            splashView.destroyView();
        }
    }
    @Override
    protected void onPause() {
        Log.i(TAG, "SplashActivity onPause.");
        super.onPause();
        //暂停轮询广告
        if (splashView != null) {
            splashView.pauseView();
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "SplashActivity onResume.");
        super.onResume();
        //恢复轮询广告
        if (splashView != null) {
            splashView.resumeView();
        }
    }

    /**
     * The jumpname parameter here is the property key, not the field. It returns "" if the asset
     * cannot be read and null if the key is missing; try-with-resources closes the stream.
     */
    public static String getConfigInfo(Context context, String filename, String jumpname) {
        Properties props = new Properties();
        String jump = "";
        try (InputStream in = context.getAssets().open(filename)) {
            props.load(in);
            jump = props.getProperty(jumpname);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "读取不到配置文件");
        }
        return jump;
    }
}
