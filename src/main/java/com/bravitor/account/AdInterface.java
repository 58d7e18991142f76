/*
 * Routes ad requests (reward video, banner, interstitial, splash and native) to a class loaded by
 * name through reflection, creating a new instance of it on every call. initAd probes for that
 * class once; if it cannot be loaded, later calls fall back to a BannerView for banners or to an
 * AlertDialog where a numeric result code is typed in. Each show call stores its listener in one
 * static slot, and results from either path, or from adResultCallback, go to whichever listener
 * was stored last. Until initAd runs, every call takes the reflection path.
 */
package com.bravitor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.bravitor.account.ui.BannerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdInterface {

    /**
     * Set only by the banner fallback in showBanner; destroyBanner uses it to find the banner and
     * nulls it.
     */
    public static BannerView mBannerViewInstance;
    // 激励广告，获取结果回调的方法
    public static OnAdResultListener mOnAdResultListener;

    // 在此类中写一个回调接口 OnAdResultListener
    public interface OnAdResultListener {
        /**
         * In this file, 0 is reported when an ad is closed; the dialog's positive button passes
         * through whatever number was typed.
         */
        public void onResult(int result,String msg);
    }

    /**
     * Starts true and is set false only by initAd, so the fallback paths are reachable only after
     * initAd has failed to load the class.
     */
    public static boolean isClassExist = true;
    /**
     * The loaded class needs a public no-argument constructor and public methods with the exact
     * names and parameter types looked up below.
     */
    public static String mediaClassName = "com.bravitor.account.AdMethod";
    /**
     * Dialog titles chosen by index: 0 reward video, 2 interstitial, 3 splash, 4 native, 5 native
     * destroy.
     */
    public static String[] mAdType = {"RewardVideo", "Banner", "Interstitial","SplashAd", "NativeAd", "DestroyNativeAd"};

    /**
     * Only the first Class.forName is caught: a missing class sets the flag and returns quietly,
     * but failures in getMethod, newInstance or the invoked initAd propagate to the caller.
     */
    public static void initAd(Activity activity) throws ClassNotFoundException, SecurityException,
            NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, InstantiationException {

        Log.e("hz", "HwAds initAd");
        try {
            Class.forName(mediaClassName);
        } catch (ClassNotFoundException e) {
            isClassExist = false;
            return;
        }
        Class<?> mediaClass = Class.forName(mediaClassName);
        Method method = mediaClass.getMethod("initAd", new Class<?>[]{Activity.class});
        // A fresh instance per call means state that the loaded class must keep between calls has
        // to live in static fields.
        Object mediaObject = mediaClass.newInstance();
        method.invoke(mediaObject, new Object[]{activity});
    }

    /**
     * Stores the listener before dispatching, so a result that arrives through adResultCallback or
     * the dialog reaches this caller.
     */
    public static void showRewardVideo(Activity activity, OnAdResultListener mOnAdResultListener) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Log.e("hz", "showRewardVideo");
        // Any later show call overwrites this slot, so a result still pending from this ad is
        // delivered to the newer listener.
        AdInterface.mOnAdResultListener = mOnAdResultListener;
        if (isClassExist) {
            Class<?> mediaClass = Class.forName(mediaClassName);
            Method method = mediaClass.getMethod("showRewardVideo", new Class<?>[]{Activity.class});
            Object mediaObject = mediaClass.newInstance();
            method.invoke(mediaObject, new Object[]{activity});
        } else {
            showAdDialog(activity, mAdType[0]);
        }
    }

    /**
     * In the fallback, the banner is built with the listener and kept in mBannerViewInstance so
     * destroyBanner can remove it.
     */
    public static void showBanner(Activity activity, OnAdResultListener mOnAdResultListener) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Log.e("hz", "showBanner isClassExist is : " + isClassExist + " , activity is : " + activity);
        AdInterface.mOnAdResultListener = mOnAdResultListener;
        if (isClassExist) {
            Class<?> mediaClass = Class.forName(mediaClassName);
            Method method = mediaClass.getMethod("showBanner", new Class<?>[]{Activity.class});
            Object mediaObject = mediaClass.newInstance();
            method.invoke(mediaObject, new Object[]{activity});
        } else {
            mBannerViewInstance = BannerView.getInstance(activity, mOnAdResultListener);
        }
    }

    /**
     * Takes no listener and reports to the one stored by the latest show call. In the fallback it
     * acts only while a banner is held.
     */
    public static void destroyBanner() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Log.e("hz", "destroyBanner");
        if (isClassExist) {
            Class<?> mediaClass = Class.forName(mediaClassName);
            Method method = mediaClass.getMethod("destroyBanner", new Class<?>[]{});
            Object mediaObject = mediaClass.newInstance();
            method.invoke(mediaObject, new Object[]{});
        } else {
            if (mBannerViewInstance != null) {
                mBannerViewInstance.destroy();
                // Cleared before the callback, so a second destroyBanner call finds null and does
                // nothing.
                mBannerViewInstance = null;
                mOnAdResultListener.onResult(0,"关闭广告");
            }
        }

    }

    /**
     * 不适用云测
     *
     * @param activity
     * @param posX
     * @param posY
     * @throws ClassNotFoundException
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    public static void showNativeAd(Activity activity, float posX, float posY, OnAdResultListener mOnAdResultListener) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // The position is used only on the reflection path; the fallback ignores it and opens the
        // "NativeAd" dialog.
        Log.e("hz", "showNativeAd");
        AdInterface.mOnAdResultListener = mOnAdResultListener;
        if (isClassExist) {
            Class<?> mediaClass = Class.forName(mediaClassName);
            // posX and posY are boxed to Float for invoke and unboxed to match the primitive
            // float.class parameters.
            Method method = mediaClass.getMethod("showNativeAd", new Class<?>[]{Activity.class, float.class, float.class});
            Object mediaObject = mediaClass.newInstance();
            method.invoke(mediaObject, new Object[]{activity, posX, posY});
        } else {
            showAdDialog(activity, mAdType[4]);
        }
    }

    /**
     * 不适用于云测
     * @param activity
     * @throws ClassNotFoundException
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    public static void destroNativeAd(Activity activity,OnAdResultListener mOnAdResultListener) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Log.e("hz", "destroyNativeAd");
        AdInterface.mOnAdResultListener = mOnAdResultListener;
        if (isClassExist) {
            Class<?> mediaClass = Class.forName(mediaClassName);
            Method method = mediaClass.getMethod("destroyNativeAd", new Class<?>[]{Activity.class});
            Object mediaObject = mediaClass.newInstance();
            method.invoke(mediaObject, new Object[]{activity});
        } else {
            // The fallback does not remove anything; it opens a dialog titled "DestroyNativeAd"
            // that reports through the listener passed in.
            showAdDialog(activity, mAdType[5]);
        }
    }

    public static void showInterstitial(Activity activity, OnAdResultListener mOnAdResultListener) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Log.e("hz", "showInterstitial");
        AdInterface.mOnAdResultListener = mOnAdResultListener;
        if (isClassExist) {
            Class<?> mediaClass = Class.forName(mediaClassName);
            Method method = mediaClass.getMethod("showInterstitial", new Class<?>[]{Activity.class});
            Object mediaObject = mediaClass.newInstance();
            method.invoke(mediaObject, new Object[]{activity});
        } else {
            showAdDialog(activity, mAdType[2]);
        }
    }

    public static void showSplashAd(Activity activity, OnAdResultListener mOnAdResultListener) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Log.e("hz", "showSplashAd");
        AdInterface.mOnAdResultListener = mOnAdResultListener;
        if (isClassExist) {
            Class<?> mediaClass = Class.forName(mediaClassName);
            Method method = mediaClass.getMethod("showSplashAd", new Class<?>[]{Activity.class});
            Object mediaObject = mediaClass.newInstance();
            method.invoke(mediaObject, new Object[]{activity});
        } else {
            showAdDialog(activity, mAdType[3]);
        }
    }

    /* 广告结果回调方法 */
    public void adResultCallback(int result,String msg) {
        // An instance method, so the loaded class must call it on an AdInterface object; it
        // forwards to the static listener, which is whatever the most recent show call stored.
        Log.e("hz", "mOnAdResultListener.onResult " + result);
        mOnAdResultListener.onResult(result,msg);
    }


    /**
     * Holds the title of the last dialog opened.
     */
    public static String dialogTitle = "";
    /**
     * The single dialog reference that showAdDialog checks so that no second dialog opens while
     * one is visible.
     */
    public static AlertDialog alertDialog;

    public static void showAdDialog(Activity activity, String title) {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                // The request is dropped while a dialog is showing; its result comes from the
                // already open dialog, sent to the listener that the newer call has just stored.
                return;
            }
        }
        dialogTitle = title;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dialogTitle);
        final EditText input = new EditText(activity);
        input.setHint("输入返回码");
        // Limits the keyboard to digits, but a number beyond the int range, such as 3000000000,
        // still makes parseInt throw NumberFormatException.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        builder.setPositiveButton("播放完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed number is passed through unchanged as the ad result; an empty field
                // reports 0. The negative button always reports 0.
                int result = input.getText().length() == 0 ? 0 : Integer.parseInt(input.getText().toString());
                mOnAdResultListener.onResult(result,"广告播放完成");
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnAdResultListener.onResult(0,"关闭广告");
            }
        });
        // Kept in the static field so the next call can check isShowing.
        alertDialog = builder.create();
        alertDialog.show();
    }
}
