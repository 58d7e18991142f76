/*
 * Base for the account tests: before each test it resets SDK state, registers one app id and key
 * with the fake backend, stores a fresh per-test tag as the device ANDROID_ID, and builds a plain
 * Activity to stand in for the game. The YDCallBack records init and login payloads and counts
 * account switches. Helpers note a list size, make the SDK call, then wait with Backend.await
 * until a new entry arrives, and sent() picks out this test's requests by the tag.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import backend.BackendServer;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.yd.accounttest.MainActivity;
import com.yd.accounttest.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import support.Backend;
import support.Reset;

@RunWith(RobolectricTestRunner.class)
public abstract class AccountRig {
    /**
     * init takes its key as a parameter, so a test can pass KEY or another value while the
     * registered app keeps KEY.
     */
    static final String ID = "40004", KEY = MainActivity.APP_KEY;
    final List<String> inits = new ArrayList<>(), logins = new ArrayList<>();
    int switches;
    BackendServer server;
    Activity game;
    String tag;
    final YDCallBack callBack = new YDCallBack() {
        public void onInitResult(String code) {
            inits.add(code);
        }

        public void onLoginResult(String result) {
            logins.add(result);
        }

        public void onSwitchAccount() {
            switches++;
        }
    };

    @Before
    public void rig() throws Exception {
        Reset.all();
        server = Backend.server();
        server.addApp(ID, KEY);
        // System.nanoTime makes the tag differ between tests, so sent() matches only requests made
        // in this test, whatever else the server has recorded.
        tag = "t" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, tag);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void pref(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        (value instanceof Boolean ? e.putBoolean(key, (Boolean) value) : e.putString(key, (String) value)).commit();
    }

    static String pref(String key) {
        // Appending "" turns a missing key into the text "null" and any stored value into its
        // toString form.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().get(key) + "";
    }

    void init(String key) {
        // Taking the size first makes the wait end only on a new init result, not on one left by
        // an earlier call.
        int n = inits.size();
        YDAccount.getInstance().init(game, ID, key, callBack);
        Backend.await(() -> inits.size() > n);
    }

    int signIn() {
        // Returns the request code the SDK used to start sign-in; login() expects 3000, the same
        // code answer() passes back.
        return Backend.startedForResult(game, AccountAuthService.ACTION_SIGN_IN).requestCode;
    }

    View floatView() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().stream()
                .filter(v -> v.getId() == R.id.zz_float_layout).findFirst().orElse(null);
    }

    JSONObject answer(Intent data) throws Exception {
        int n = logins.size();
        // Delivers the sign-in result with request code 3000 and RESULT_OK, then parses the login
        // payload that arrived after the call as JSON.
        YDAccount.getInstance().onActivityResult(3000, Activity.RESULT_OK, data);
        Backend.await(() -> logins.size() > n);
        return new JSONObject(logins.get(n));
    }

    Intent account() {
        return new Intent().putExtra(AccountAuthManager.EXTRA_ACCOUNT, new AuthAccount("open-" + tag, "union-" + tag, "玩家 " + tag));
    }

    JSONObject login() throws Exception {
        YDAccount.getInstance().login(game);
        assertEquals(3000, signIn());
        return answer(account());
    }

    static void idle(long ms) {
        // Advances the main looper by ms of fake time, then also waits about 300 ms of real time
        // so work off the main thread can deliver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        long end = System.currentTimeMillis() + 300;
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    void relaunch(String key) throws Exception {
        Reset.all();
        init(key);
    }

    void click() {
        boolean[] done = {false};
        YDTool.getInstance().reportClick(game, ID, KEY, "CLICK" + tag, (c, m) -> done[0] = true);
        Backend.await(() -> done[0]);
    }

    String channel() throws Exception {
        login();
        List<BackendServer.Request> r = sent("/login/report");
        // Throws if no /login/report request with the tag was sent.
        return r.get(r.size() - 1).params.get("channelId");
    }

    List<BackendServer.Request> sent(String path) {
        return server.requests(path).stream().filter(r -> r.params.toString().contains(tag)).collect(Collectors.toList());
    }
}
