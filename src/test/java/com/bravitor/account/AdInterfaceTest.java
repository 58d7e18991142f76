/*
 * Tests AdInterface with fake ad classes: setUp resets state, builds a fresh Activity and calls
 * initAd. Each case makes a show call, idles the main looper so queued ad callbacks run, and
 * compares the listener's result codes as an ordered list. Ad objects and views are read from
 * AdMethod static fields, and window placement from the LayoutParams of each view's parent.
 * Pointing mediaClassName at NoAds makes initAd leave isClassExist false; the same calls then open
 * fallback dialogs or a text banner instead.
 */
package com.bravitor.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.reward.RewardAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import support.Reset;

@RunWith(RobolectricTestRunner.class)
public class AdInterfaceTest {
    /**
     * Only the result code of each listener call is kept; messages are dropped.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final AdInterface.OnAdResultListener listener = (r, m) -> codes.add(r);
    private Activity act;

    @Before
    public void setUp() throws Exception {
        Reset.all();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        AdInterface.initAd(act);
    }

    /**
     * Lets the fallback test keep calls that throw checked exceptions in an array and run them by
     * index.
     */
    interface Call {
        void run() throws Exception;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static WindowManager.LayoutParams params(View v) {
        // The ad view sits inside a parent that carries the WindowManager.LayoutParams, so
        // gravity, width and y are read from the parent, not the view.
        return (WindowManager.LayoutParams) ((View) v.getParent()).getLayoutParams();
    }

    private static String title(View adView) {
        // Ad views hold their title in the first child, a TextView.
        return ((TextView) ((ViewGroup) adView).getChildAt(0)).getText().toString();
    }

    /**
     * Display height in pixels, used to recompute the expected vertical offset of a native ad.
     */
    private int height() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Test
    public void rewardVideoReportsRewardThenClose() throws Exception {
        assertSame(act, AdMethod.context);
        AdInterface.showRewardVideo(act, listener);
        idle();
        assertEquals(asList(1001, 1003), codes);
    }

    @Test
    public void rewardAdIsReusedFailsToShowWith1004AndLoadFailureReportsNothing() throws Exception {
        AdInterface.showRewardVideo(act, listener);
        idle();
        RewardAd first = AdMethod.rewardAd;
        // After the activity is finished, showing the already loaded ad again adds 1004, and
        // rewardAd stays the same object rather than being reloaded.
        act.finish();
        AdInterface.showRewardVideo(act, listener);
        idle();
        assertSame(first, AdMethod.rewardAd);
        assertEquals(asList(1001, 1003, 1004), codes);

        // With a RewardAd built with an empty id the count stays at 3, so that failing load calls
        // the listener with nothing.
        AdMethod.rewardAd = new RewardAd(act, "");
        AdInterface.showRewardVideo(act, listener);
        idle();
        assertEquals(3, codes.size());
    }

    @Test
    public void bannerReportsOpenedAndClosed() throws Exception {
        AdInterface.showBanner(act, listener);
        idle();
        // The click on the banner view is what produces 4003 after the 4001 from showing.
        AdMethod.bannerView.performClick();
        idle();
        assertEquals(asList(4001, 4003), codes);
    }

    @Test
    public void bannerSitsAtBottomReplacesTheEarlierOneAndIsDestroyed() throws Exception {
        AdInterface.showBanner(act, listener);
        idle();
        View first = AdMethod.bannerView;
        assertEquals("AD banner-slot-accounttest", title(first));
        assertTrue(first.isAttachedToWindow());
        WindowManager.LayoutParams p = params(first);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, p.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, p.width);

        // A second showBanner detaches the first view from its window, and destroyBanner detaches
        // the current one at once, with no idle needed.
        AdInterface.showBanner(act, listener);
        idle();
        assertNull(first.getParent());
        assertTrue(AdMethod.bannerView.isAttachedToWindow());
        AdInterface.destroyBanner();
        assertNull(AdMethod.bannerView.getParent());
    }

    @Test
    public void bannerTakesHalfTheWidthInLandscape() throws Exception {
        // The "+land" qualifier applies to activities built afterwards, so act is rebuilt before
        // the banner is shown; expected width is half the display width by integer division.
        RuntimeEnvironment.setQualifiers("+land");
        act = Robolectric.buildActivity(Activity.class).setup().get();
        AdInterface.showBanner(act, listener);
        idle();
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertEquals(dm.widthPixels / 2, params(AdMethod.bannerView).width);
    }

    @Test
    public void nativeAdShowsInItsOwnWindowPlacedByTheFractions() throws Exception {
        AdInterface.showNativeAd(act, 0.1f, 0.3f, listener);
        idle();
        View view = AdMethod.nativeView;
        assertEquals("AD native-slot-accounttest", title(view));
        assertTrue(view.isAttachedToWindow());
        // y is height times (0.1 − 0.3) times 0.5, truncated to int; on a 1000-pixel-high display
        // that is about −100.
        assertEquals((int) (height() * (0.1f - 0.3f) * 0.5), params(view).y);
        // The window root is kept so the test can check it is gone once a second native ad
        // replaces it.
        View window = (View) view.getParent();
        AdInterface.showNativeAd(act, 0.1f, 0.3f, listener);
        idle();
        assertFalse(window.isAttachedToWindow());
        view = AdMethod.nativeView;
        AdInterface.destroNativeAd(act, listener);
        assertNull(view.getParent());
        // Showing and destroying native ads call the listener with nothing here.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void nativeViewPerCreativeTypeAndDislikeRemovesItThenDestroyFindsNoneLeft() throws Exception {
        // Each creative type in pairs[k] must give the layout kinds[k]; kind() writes image count
        // "x" first image height in dp, or image count "+" third child's class when there are more
        // than two children, so "1x180" is one image 180 dp high. Type 5 gives no view.
        String[] kinds = {"1x180", "1x120", "0+Button", "1x60", "3x80"};
        int[][] pairs = {{2, 102}, {3, 6}, {103, 106}, {7, 107}, {8, 108}};
        for (int k = 0; k < pairs.length; k++) {
            for (int type : pairs[k]) {
                assertEquals("type " + type, kinds[k], kind(showNative(type)));
                AdInterface.destroNativeAd(act, listener);
            }
        }
        assertNull(showNative(5));

        // A fresh AdMethod is used directly, and reflection reaches its private globalNativeAd so
        // the test can call dislikeAd on the ad it loaded.
        AdMethod method = new AdMethod();
        method.showNativeAd(act, 0f, 0f);
        idle();
        View view = AdMethod.nativeView;
        assertTrue(view.isAttachedToWindow());
        Field ad = AdMethod.class.getDeclaredField("globalNativeAd");
        ad.setAccessible(true);
        ((NativeAd) ad.get(method)).dislikeAd();
        // Disliking detaches the view; destroNativeAd afterwards leaves nativeView null.
        assertNull(view.getParent());
        AdInterface.destroNativeAd(act, listener);
        assertNull(AdMethod.nativeView);
    }

    private View showNative(int type) throws Exception {
        // Clearing nativeView first ensures the returned view comes from this call, so a type with
        // no layout returns null.
        AdMethod.nativeView = null;
        NativeAdLoader.serveCreativeType(type);
        AdInterface.showNativeAd(act, 0f, 0f, listener);
        idle();
        return AdMethod.nativeView;
    }

    private static String kind(View adView) {
        ViewGroup g = (ViewGroup) adView, images = (ViewGroup) g.getChildAt(1);
        float density = adView.getResources().getDisplayMetrics().density;
        return g.getChildCount() > 2 ? images.getChildCount() + "+" + g.getChildAt(2).getClass().getSimpleName()
                : images.getChildCount() + "x" + Math.round(images.getChildAt(0).getLayoutParams().height / density);
    }

    @Test
    public void interstitialReportsShownThenClosedAndShowsALoadedAdAtOnce() throws Exception {
        AdInterface.showInterstitial(act, listener);
        idle();
        assertEquals(asList(3002, 3003), codes);
        Object loaded = AdMethod.interstitialAd;
        AdInterface.showInterstitial(act, listener);
        // With an ad already loaded, the second show reports 3002 at once without idling, and the
        // same interstitialAd object is kept; 3003 follows after idle.
        assertEquals(asList(3002, 3003, 3002), codes);
        idle();
        assertSame(loaded, AdMethod.interstitialAd);
        assertEquals(asList(3002, 3003, 3002, 3003), codes);
    }

    @Test
    public void splashAdReports1() throws Exception {
        AdInterface.showSplashAd(act, listener);
        // The splash result arrives synchronously, with no looper idle.
        assertEquals(asList(1), codes);
    }

    @Test
    public void fallbackDialogsReportTheTypedNumberOrZeroAndIgnoreASecondRequest() throws Exception {
        AdInterface.mediaClassName = "com.bravitor.account.NoAds";
        AdInterface.initAd(act);
        assertFalse(AdInterface.isClassExist);
        String[] titles = {"RewardVideo", "Interstitial", "SplashAd", "NativeAd", "DestroyNativeAd"};
        Call[] calls = {() -> AdInterface.showRewardVideo(act, listener), () -> AdInterface.showInterstitial(act, listener),
                () -> AdInterface.showSplashAd(act, listener), () -> AdInterface.showNativeAd(act, 0f, 0f, listener),
                () -> AdInterface.destroNativeAd(act, listener)};
        // Each round opens the dialog for calls[i], then runs the next call to check that a second
        // request opens no new dialog while one is showing; it types "7" plus i and presses
        // positive on even rounds, negative on odd.
        for (int i = 0; i < titles.length; i++) {
            calls[i].run();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
            // The modulo wraps the last round back to the reward video call.
            calls[(i + 1) % 5].run();
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
            ((EditText) shadowOf(dialog).getView()).setText("7" + i);
            dialog.getButton(i % 2 == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        AdInterface.showRewardVideo(act, listener);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Positive reports the typed number (70, 72, 74), negative reports 0, and the final reward
        // dialog confirmed with an empty field also reports 0.
        assertEquals(asList(70, 0, 72, 0, 74, 0), codes);
    }

    @Test
    public void fallbackBannerIsShownAndDestroyReportsZero() throws Exception {
        AdInterface.mediaClassName = "com.bravitor.account.NoAds";
        AdInterface.initAd(act);
        AdInterface.showBanner(act, listener);
        idle();
        assertNotNull(AdInterface.mBannerViewInstance);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(act.getWindowManager())).getViews();
        // The fallback banner is the last view added to the window, a TextView reading "Banner".
        View bar = views.get(views.size() - 1);
        assertEquals("Banner", ((TextView) bar).getText().toString());
        assertTrue(bar.isAttachedToWindow());
        AdInterface.destroyBanner();
        assertNull(bar.getParent());
        // destroyBanner removes the bar and reports 0, the only code in this test.
        assertEquals(asList(0), codes);
    }
}
