/*
 * Tests YDTool's server calls (sensitive-word check, privacy and notice agreements, click report)
 * and the notice dialog, collecting each listener result as "code msg". via swaps one private
 * static URL field of YDTool by reflection for a single call, to a closed local port or to an
 * unknown path or base URL on the host, and restores it in finally. Each case waits with next()
 * for one result and removes it, so results are checked one at a time in order.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.webkit.WebView;

import backend.BackendServer;
import com.u8.control.PackageUtils;
import com.yd.accounttest.MainActivity;
import com.yd.accounttest.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;
import support.Reset;

@RunWith(RobolectricTestRunner.class)
public class YDToolTest {
    /**
     * Port 1 on localhost is expected to refuse connections, giving the connection-failure
     * results.
     */
    private static final String KEY = MainActivity.APP_KEY, CLOSED = "http://127.0.0.1:1/x";
    /**
     * Per the assertions, this path answers with no agreement data.
     */
    private static final String UNKNOWN = "https://user.sdkhost.example/api/v3/none";
    private final List<String> got = new ArrayList<>();
    private final OnResultListener l = (code, msg) -> got.add(code + " " + msg);
    private BackendServer server;
    private YDTool tool;

    @Before
    public void setUp() throws Exception {
        Reset.all();
        server = Backend.server();
        tool = YDTool.getInstance();
    }

    /**
     * Waits until at least one result exists, then removes and returns the oldest.
     */
    private String next() {
        Backend.await(() -> !got.isEmpty());
        return got.remove(0);
    }

    private String via(String field, String url, Runnable call) throws Exception {
        Field f = YDTool.class.getDeclaredField(field);
        f.setAccessible(true);
        // The old value is restored in finally, even if the call throws or the wait fails.
        Object old = f.get(null);
        f.set(null, url);
        try {
            call.run();
            return next();
        } finally {
            f.set(null, old);
        }
    }

    @Test
    public void isSensitiveWordsChecksLengthAndPassesTheServersResult() throws Exception {
        server.addSensitiveWord("badword");
        int sent = server.requests("/app/word/check").size();
        tool.isSensitiveWords(MainActivity.APP_ID, KEY, "", l);
        tool.isSensitiveWords(MainActivity.APP_ID, KEY, "a".repeat(301), l);
        // Empty text and 301 characters are rejected synchronously with −1 and no request is sent.
        assertEquals(Arrays.asList("-1 words is empty", "-1 words is too long"), got);
        assertEquals(sent, server.requests("/app/word/check").size());
        got.clear();
        tool.isSensitiveWords(MainActivity.APP_ID, KEY, "a-badword-b", l);
        assertEquals("1 check success", next());
        // 300 characters is still accepted, so the limit is 300.
        tool.isSensitiveWords(MainActivity.APP_ID, KEY, "a".repeat(300), l);
        assertEquals("0 check success", next());
        // A connection failure reports 0 and "check fail:" followed by 1.
        assertEquals("0 check fail:1", via("WORDS_CHECK", CLOSED, () -> tool.isSensitiveWords("1", KEY, "w", l)));
    }

    @Test
    public void privacyChecksReadTheirOwnTypeAndReportErrors() throws Exception {
        // getPrivacyInfo answers from the type 1 entry and getPrivacyCheckInfo from type 2: status
        // 1 gives "1 status open", 0 gives "0 status close", a missing type "-1 agreeInfos null".
        server.setAgreement("privacy-t", 1, 1, "");
        server.setAgreement("privacy-t", 2, 0, "");
        tool.getPrivacyInfo("privacy-t", "", "ch", l);
        assertEquals("1 status open", next());
        tool.getPrivacyCheckInfo("privacy-t", "", "ch", l);
        assertEquals("0 status close", next());
        server.setAgreement("privacy-1", 1, 0, "");
        tool.getPrivacyInfo("privacy-1", "", "ch", l);
        assertEquals("0 status close", next());
        tool.getPrivacyCheckInfo("privacy-1", "", "ch", l);
        assertEquals("-1 agreeInfos null", next());
        server.setAgreement("privacy-2", 2, 1, "");
        tool.getPrivacyInfo("privacy-2", "", "ch", l);
        assertEquals("-1 agreeInfos null", next());
        tool.getPrivacyCheckInfo("privacy-2", "", "ch", l);
        assertEquals("1 status open", next());
        tool.getPrivacyInfo("", "", "ch", l);
        tool.getPrivacyCheckInfo("", "", "ch", l);
        // Empty app ids are rejected synchronously, so got is checked without next().
        assertEquals(Arrays.asList("-1 appId is empty", "-1 appId is empty"), got);
        got.clear();
        assertEquals("-1 agreeInfos null", via("YINSI_CHECK", UNKNOWN, () -> tool.getPrivacyInfo("privacy-t", "", "ch", l)));
        assertEquals("-1 agreeInfos null", via("YINSI_CHECK", UNKNOWN, () -> tool.getPrivacyCheckInfo("privacy-t", "", "ch", l)));
        assertEquals("0 check fail:1", via("YINSI_CHECK", CLOSED, () -> tool.getPrivacyInfo("privacy-t", "", "ch", l)));
        assertEquals("0 check fail:1", via("YINSI_CHECK", CLOSED, () -> tool.getPrivacyCheckInfo("privacy-t", "", "ch", l)));
    }

    @Test
    public void getNoticeInfoPassesTheUrlOnAndReportsErrors() throws Exception {
        // Notices use type 12, and the agreement URL is passed on as the message.
        server.setAgreement("notice-open", 12, 1, "http://127.0.0.1:18090/pages/notice.html");
        server.setAgreement("notice-closed", 12, 0, "closed-url");
        YDTool.getNoticeInfo("notice-open", KEY, "ch", l);
        assertEquals("1 http://127.0.0.1:18090/pages/notice.html", next());
        YDTool.getNoticeInfo("notice-closed", KEY, "ch", l);
        assertEquals("0 closed-url", next());
        YDTool.getNoticeInfo("notice-none", KEY, "ch", l);
        assertEquals("-1 agreeInfos null", next());
        YDTool.getNoticeInfo("", KEY, "ch", l);
        assertEquals("-1 appId is empty", next());
        String base = "https://user.sdkhost.example/base";
        // A base URL without the API path reports "-1 status error"; the closed port reports "0
        // check fail:1".
        assertEquals("-1 status error", via("YINSI_CHECK", base, () -> YDTool.getNoticeInfo("notice-open", KEY, "ch", l)));
        assertEquals("0 check fail:1", via("YINSI_CHECK", CLOSED, () -> YDTool.getNoticeInfo("notice-open", KEY, "ch", l)));
    }

    @Test
    public void showNoticeDialogUsesTheOrientationsLayoutAndCloseDismisses() {
        for (boolean land : new boolean[]{true, false}) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            YDTool.showNoticeDialog(activity, "http://127.0.0.1:18090/pages/" + land);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            // Landscape and portrait use different layouts, so the WebView and close button ids
            // depend on the orientation.
            WebView web = dialog.findViewById(land ? R.id.zz_xx_notice : R.id.zz_xx_xnnotice_p);
            assertEquals("http://127.0.0.1:18090/pages/" + land, shadowOf(web).getLastLoadedUrl());
            dialog.findViewById(land ? R.id.zz_xx_xclose : R.id.zz_xx_xnxclose_p).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void reportClickSendsTheDeviceFieldsAndPassesRetAndMsg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-click");
        PackageUtils.oaid = "oaid-click";
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0(Linux;Android)");
        try {
            tool.reportClick(app, MainActivity.APP_ID, "open-click", "chan-click", l);
        } finally {
            // The user agent override is cleared in finally so later tests get the default.
            RoboWebSettings.setDefaultUserAgentOverride(null);
        }
        assertEquals("0 click recorded for chan-click", next());
        List<BackendServer.Request> sent = server.requests("/track/click/twzw2");
        Map<String, String> p = sent.get(sent.size() - 1).params;
        // brand is sent as BRAND and MODEL joined by an underscore, and ua as the WebView user
        // agent.
        assertEquals(Arrays.asList(MainActivity.APP_ID, "chan-click", "android-click", "oaid-click", "open-click",
                        Build.VERSION.RELEASE, Build.BRAND + "_" + Build.MODEL, "Mozilla/5.0(Linux;Android)"),
                Arrays.asList(p.get("ydAppId"), p.get("channelId"), p.get("androidId"), p.get("oaid"), p.get("openId"),
                        p.get("os"), p.get("brand"), p.get("ua")));
        tool.reportClick(app, "", "open-click", "chan-click", l);
        assertEquals("-1 appId is empty", next());
        String base = "http://api.sdkhost.example/base";
        assertEquals("-1 status error", via("ACTIONG_RPORT_CLICK", base, () -> tool.reportClick(app, "1", "o", "c", l)));
        // For click reports a connection failure gives "-1 status error:1", unlike the "0 check
        // fail:1" of the other calls.
        assertEquals("-1 status error:1", via("ACTIONG_RPORT_CLICK", CLOSED, () -> tool.reportClick(app, "1", "o", "c", l)));
    }

    @Test
    public void reportClickHandlerMapsRetAndMsgAndFailures() {
        // The handler is driven directly: what 2 carries a "response" string, what 3 an
        // "errorCode" int.
        ReportClickHandler handler = new ReportClickHandler(tool, Looper.getMainLooper(), l);
        for (Object sent : new Object[]{"{\"ret\":3,\"msg\":\"done\"}", "not json", 404}) {
            Message m = handler.obtainMessage(sent instanceof String ? 2 : 3);
            Bundle data = new Bundle();
            if (sent instanceof String) {
                data.putString("response", (String) sent);
            } else {
                data.putInt("errorCode", (Integer) sent);
            }
            m.setData(data);
            handler.sendMessage(m);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // ret and msg from the JSON pass through, unparsable text gives "-1 status error", and an
        // error code is appended after a colon.
        assertEquals(Arrays.asList("3 done", "-1 status error", "-1 status error:404"), got);
    }
}
