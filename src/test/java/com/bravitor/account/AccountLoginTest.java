/*
 * Tests login from the sign-in answer to the game's callback, with activation preset. The main
 * test checks the /login/report fields, the returned JSON and the follow-ups: push token upload,
 * owned purchases cleared, the agreement notice page and the float view. The rest cover login
 * before a successful init, sign-in and player error codes, a wrong key, and the real-name and
 * trial-timeout switches.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import backend.BackendServer;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.u8.control.InfoDialog;
import com.yd.accounttest.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import support.Backend;

public class AccountLoginTest extends AccountRig {
    @Before
    public void active() throws Exception {
        pref("is_device_active", true);
    }

    /**
     * Answers the pending sign-in with an intent holding only an error code and returns the login
     * JSON that results.
     */
    private JSONObject code(int code) throws Exception {
        return answer(new Intent().putExtra(AccountAuthManager.EXTRA_ERROR_CODE, code));
    }

    @Test
    public void loginReportsThePlayerAndAnswersThenVerifiesPurchasesSendsTokenNoticeAndFloatView() throws Exception {
        server.setAgreement(ID, 12, 1, "http://127.0.0.1:18090/pages/notice.html");
        // Leaves product p1 owned before login; the later await expects the owned list to be empty
        // once login has handled it.
        IapClient.payNextCheckout();
        IapClient.answerCheckout(new Intent().putExtra("productId", "p1"));
        init(KEY);
        Backend.await(() -> !BraviTorSDK.getInstance().pushToken.isEmpty());
        click();
        JSONObject result = login();
        assertEquals("CLICK" + tag, pref("media_channel"));
        BackendServer.Request report = sent("/login/report").get(0);
        // The nickname arrives URL-encoded twice.
        assertEquals(URLEncoder.encode(URLEncoder.encode("玩家 " + tag, "UTF-8"), "UTF-8"), report.params.get("nickName"));
        assertEquals("player_open-" + tag + " union-" + tag + " HUAWEI", report.params.get("openUserId") + " " + report.params.get("unionId") + " " + report.params.get("simpleCode"));
        assertEquals(tag, new JSONObject(report.params.get("ext")).getString("androidId"));
        String uid = result.getString("uid");
        assertFalse(uid.isEmpty());
        assertEquals("玩家 " + tag, result.getString("key"));
        assertEquals("1 HUAWEI", result.getString("authState") + " " + result.getString("channelId"));
        assertTrue(result.has("openId") && result.has("birthday") && result.has("token"));
        Backend.await(() -> BraviTorSDK.getInstance().pushToken.equals(server.pushToken(uid)));
        Backend.await(() -> Iap.getIapClient(game).obtainOwnedPurchases(new OwnedPurchasesReq()).getResult().getInAppPurchaseDataList().isEmpty());
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.zz_xx_xnnotice_p);
        assertEquals("http://127.0.0.1:18090/pages/notice.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(floatView());
    }

    @Test
    public void loginBeforeInitSuccessInitsAgainInsteadOfSigningIn() throws Exception {
        // Init fails with 7002 and sends no init result; a later login runs init again instead of
        // starting sign-in, so no activity is started, and login then proceeds normally.
        JosApps.failNextInit(7002);
        YDAccount.getInstance().init(game, ID, KEY, callBack);
        Backend.await(() -> ShadowLog.getLogsForTag("hz").stream().anyMatch(l -> l.msg.equals("init failed, statusCode7002")));
        assertTrue(inits.isEmpty());
        YDAccount.getInstance().login(game);
        Backend.await(() -> !inits.isEmpty());
        assertEquals("[200]", inits.toString());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(tag, login().getString("key").substring(3));
    }

    @Test
    public void signInErrorsRetryOn7400AndOtherwiseReportTheirCode() throws Exception {
        init(KEY);
        YDAccount.getInstance().login(game);
        signIn();
        // Error 7400 on request code 3000 opens sign-in again without any login result.
        YDAccount.getInstance().onActivityResult(3000, -1, new Intent().putExtra(AccountAuthManager.EXTRA_ERROR_CODE, 7400));
        signIn();
        assertTrue(logins.isEmpty());
        // Other codes reach onLoginResult as code; 2012 and 13 toast the code and message, 13 with
        // a fixed message, and 7002 comes with an empty uid.
        assertEquals(2012, code(2012).getInt("code"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录异常 错误码:2012  错误信息:"));
        assertEquals(13, code(13).getInt("code"));
        assertEquals("登录异常 错误码:13  错误信息:请安装HMS", ShadowToast.getTextOfLatestToast());
        assertEquals(7002, code(7002).getInt("code"));
        assertEquals("", code(7002).getString("uid"));
        // Four reports: 2012, 13, and 7002 twice, since code(7002) is called on both lines above.
        Backend.await(() -> sent("/login/fail").size() == 4);
    }

    @Test
    public void aSignInErrorIsReportedWithItsTextIntactAndASignatureTheBackendAccepts() throws Exception {
        init(KEY);
        YDAccount.getInstance().login(game);
        signIn();
        // Notes how many log lines exist so the searches below see only newer ones.
        long logged = ShadowLog.getLogsForTag("hz").size();
        String info = code(2012).getString("msg");
        Backend.await(() -> ShadowLog.getLogsForTag("hz").stream().skip(logged).anyMatch(l -> l.msg.startsWith("response.toString():")));
        assertEquals("登录或者授权失败", info);
        // The message survives encoding intact, and the backend's logged response has statusCode
        // 200, so it accepted the signature.
        assertEquals(info, URLDecoder.decode(sent("/login/fail").get(0).params.get("info"), "UTF-8"));
        assertTrue(ShadowLog.getLogsForTag("hz").stream().skip(logged).anyMatch(l -> l.msg.startsWith("response.toString():{\"statusCode\":200")));
    }

    @Test
    public void playerErrorsRetrySignInOn7400AndInitAgainOn7018() throws Exception {
        init(KEY);
        YDAccount.getInstance().login(game);
        signIn();
        // A player lookup failing with 7400 restarts sign-in and sends no login result.
        PlayersClient.failNextPlayerRequest(7400);
        YDAccount.getInstance().onActivityResult(3000, -1, account());
        signIn();
        assertTrue(logins.isEmpty());
        // 7018 comes back as the login code, init runs a second time, and the failure is toasted
        // and reported with type 7018.
        PlayersClient.failNextPlayerRequest(7018);
        assertEquals(7018, answer(account()).getInt("code"));
        Backend.await(() -> inits.size() == 2);
        assertEquals("登录异常 错误码:7018  错误信息:获取玩家信息失败", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> sent("/login/fail").size() == 1);
        assertEquals("7018", sent("/login/fail").get(0).params.get("type"));
    }

    @Test
    public void aLoginReportWithAWrongKeyToastsAndReports() throws Exception {
        init("wrong-key");
        // The login report is signed with the wrong key, so the backend answers 403 with "sign
        // error", shown in the toast and form-encoded in /login/fail.
        assertEquals(403, login().getInt("code"));
        assertEquals("登录异常 错误码:403  错误信息:sign error", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> sent("/login/fail").size() == 1);
        assertEquals("sign+error", sent("/login/fail").get(0).params.get("info"));
    }

    @Test
    public void realNameMissingShowsANoticeWhoseConfirmSwitchesAndTrialTimeoutSwitches() throws Exception {
        init(KEY);
        login();
        // A passing real-name check shows no dialog; a failing one shows the info dialog, whose
        // confirm closes it and fires one account switch; a trial timeout switches again.
        PlayersClient.getGameTrialProcess().onCheckRealNameResult(true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        PlayersClient.getGameTrialProcess().onCheckRealNameResult(false);
        InfoDialog dialog = (InfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, switches);
        dialog.findViewById(R.id.zz_infodialog_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, switches);
        PlayersClient.getGameTrialProcess().onTrialTimeout();
        assertEquals(2, switches);
    }
}
