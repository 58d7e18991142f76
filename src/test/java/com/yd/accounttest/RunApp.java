/*
 * Drives one whole launch in a single test. The test first registers agreements on the shared
 * BackendServer, then accepts the privacy dialog. After that, each screen is built from the intent
 * the previous one started, and the main looper's clock is advanced for timed steps. Backend.await
 * polls for conditions that depend on background HTTP replies, failing after 10 s. At the end, the
 * sign-in result is fed back through MainActivity's shadow.
 */
package com.yd.accounttest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import backend.BackendServer;
import com.bravitor.account.ui.SplashActivity;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.u8.control.PreferenceUtils;
import com.u8.control.Privacyactivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import support.Backend;

/**
 * Starts the app as its user does (README: mvn -B -q test -Dtest=RunApp): the launcher's privacy
 * gate, the splash ad, then the game's MainActivity through init and login, with the backend
 * stand-in serving it and the sign-in answered as a user would. The app's log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Prints log lines captured before streaming was switched on, then sends every later line
        // straight to stdout.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item);
        }
        ShadowLog.stream = System.out;
        BackendServer server = Backend.server();
        // App id 10001 gets a privacy entry of type 1 with status 1 and no url. MainActivity's app
        // gets a notice entry (type 12) whose page the server renders under /pages/.
        server.setAgreement("10001", 1, 1, "");
        server.setAgreement(MainActivity.APP_ID, 12, 1, "http://127.0.0.1:18090/pages/notice.html");

        Activity privacy = Robolectric.buildActivity(Privacyactivity.class).setup().get();
        // The dialog may appear only after background work finishes, so the main looper is run
        // until a dialog exists.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_protocol)).setChecked(true);
        dialog.findViewById(R.id.btn_agree).performClick();

        // Robolectric does not launch the next activity by itself. The intent the privacy screen
        // started is taken from its shadow and built by hand, and the splash and game screens are
        // reached the same way.
        Intent toSplash = shadowOf(privacy).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        // setup() does not deliver window focus, so focus is sent here. Idling 5 s of looper time
        // then lets the splash's delayed steps run.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent toGame = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toGame.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(MainActivity.class, toGame).setup().get();
        // Waits until MainActivity asks HMS for sign-in with a result request, and keeps that
        // request, because its intent is needed later to answer it.
        Intent signIn = Backend.startedForResult(game, AccountAuthService.ACTION_SIGN_IN).intent;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The sign-in answer is held back until the is_device_active preference turns true.
        Backend.await(() -> PreferenceUtils.getPrefBoolean("is_device_active", false));

        // Answers the sign-in request with RESULT_OK and an account carrying an open id, a union
        // id and a display name.
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(AccountAuthManager.EXTRA_ACCOUNT, new AuthAccount("open-player-1", "union-player-1", "玩家一")));
        // The run ends once a log line tagged hz starts with "onLoginResult: ". One more second of
        // looper time then lets follow-up posts run.
        Backend.await(() -> ShadowLog.getLogsForTag("hz").stream().anyMatch(l -> l.msg.startsWith("onLoginResult: ")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("app ran from Privacyactivity through SplashActivity to MainActivity's login result");
    }
}
