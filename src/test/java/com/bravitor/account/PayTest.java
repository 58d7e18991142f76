/*
 * Tests payment after a full login: logIn builds MainActivity, answers its sign-in activity with a
 * fixed account, waits for the login line logged under tag "hz", keeps its uid and submits a role.
 * pay starts a checkout activity, the fake IapClient builds the purchase result, and the SDK's
 * onActivityResult sends it to the backend check and consumes it. Outcomes are read from "hz" log
 * lines with prefixes "onLoginResult: " and "content:", server request records, toasts, and the
 * fake store's owned purchase list.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import backend.BackendServer;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.u8.control.PreferenceUtils;
import com.yd.accounttest.MainActivity;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Reset;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The order test expects this role's zoneid 7 and roleid role-9 in the created order.
     */
    private static final String ROLE = "{\"type\":\"enterServer\",\"zoneid\":7,\"zonename\":\"七区\",\"roleid\":\"role-9\","
            + "\"rolename\":\"剑客\",\"rolelevel\":3,\"vip\":0,\"gender\":\"男\",\"power\":10}";
    private BackendServer server;
    private Activity game;
    private String uid;

    @Before
    public void logIn() throws Exception {
        Reset.all();
        server = Backend.server();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent signIn = Backend.startedForResult(game, AccountAuthService.ACTION_SIGN_IN).intent;
        // Two seconds of fake time and the is_device_active wait make device activation finish
        // before the sign-in result is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.await(() -> PreferenceUtils.getPrefBoolean("is_device_active", false));
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(AccountAuthManager.EXTRA_ACCOUNT, new AuthAccount("open-pay", "union-pay", "付款人")));
        Backend.await(() -> !hz("onLoginResult: ").isEmpty());
        // uid comes from the JSON payload of the first logged login result.
        uid = new JSONObject(hz("onLoginResult: ").get(0)).getString("uid");
        YDAccount.getInstance().submitExtraData(ROLE);
    }

    @Test
    public void paidPurchaseGoesFromPayThroughCheckoutToConsume() throws Exception {
        // Makes the next checkout answer come back paid.
        IapClient.payNextCheckout();
        YDAccount.getInstance().pay(game, "cp-paid", "宝石", "role-9", "gem60", 600, "res", "game");
        Intent checkout = Backend.startedForResult(game, IapClient.ACTION_CHECKOUT).intent;
        assertEquals("gem60", checkout.getStringExtra("productId"));
        // The checkout's developerPayload must equal the orderNo in the backend answer logged for
        // cp-paid.
        assertEquals(new JSONObject(answer("cp-paid")).getString("orderNo"), checkout.getStringExtra("developerPayload"));
        Intent paid = IapClient.answerCheckout(checkout);
        String data = paid.getStringExtra(IapClient.EXTRA_PURCHASE_DATA);
        shadowOf(game).receiveResult(checkout, Activity.RESULT_OK, paid);
        // The purchase is gone from owned once consumed, and the exact purchase data reached
        // /huawei/check.
        Backend.await(() -> owned().isEmpty());
        assertTrue(checked().contains(data));
    }

    @Test
    public void orderIsSavedAndCarriesIdentityRoleAndKeptCallbackUrl() throws Exception {
        YDAccount.getInstance().pay(game, "cp-url", "礼包", "role-9", "pack", 100, "r1", "game", "http://cb.example/n");
        Intent checkout = Backend.startedForResult(game, IapClient.ACTION_CHECKOUT).intent;
        assertEquals("pack", checkout.getStringExtra("productId"));
        // The pref stored under the cp order number holds price, name and reserved params in this
        // JSON form.
        assertEquals("{\"price\":100,\"orderName\":\"礼包\",\"reservedParams\":\"r1\"}", PreferenceUtils.getPrefString("cp-url", ""));
        JSONObject order = order("cp-url");
        // openUserId is the signed-in open id with the "player_" prefix, and amount is sent as the
        // text "100".
        assertEquals("player_open-pay", order.getString("openUserId"));
        assertEquals("union-pay", order.getString("unionId"));
        assertEquals("付款人", order.getString("nickName"));
        assertEquals(uid, order.getString("uid"));
        assertEquals(7, order.getInt("zoneId"));
        assertEquals("role-9", order.getString("roleId"));
        assertEquals("100", order.getString("amount"));
        assertEquals("r1", order.getString("reservedParams"));
        assertEquals("http://cb.example/n", order.getString("callbackUrl"));
        // Answering this checkout without payNextCheckout leaves no toast and nothing owned.
        shadowOf(game).receiveResult(checkout, Activity.RESULT_OK, IapClient.answerCheckout(checkout));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(owned().isEmpty());

        YDAccount.getInstance().pay(game, "cp-gone", "礼包", "role-9", "pack", 100, "r2", "game");
        // The pref is removed right after pay; the order for cp-gone still carries the callback
        // URL given in the earlier call.
        PreferenceManager.getDefaultSharedPreferences(game).edit().remove("cp-gone").commit();
        Backend.await(() -> answer("cp-gone") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://cb.example/n", order("cp-gone").getString("callbackUrl"));
        // Drains the queue of started activities; none of those left may be a checkout.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            assertTrue(!IapClient.ACTION_CHECKOUT.equals(i.intent.getAction()));
        }
    }

    @Test
    public void checkoutResultsVerifyResyncOrToast() throws Exception {
        String data = paidData("bad");
        // A forged signature makes the backend answer with result "1", and the purchase stays
        // owned until consumePurchase is called directly.
        result(6666, code(0).putExtra(IapClient.EXTRA_PURCHASE_DATA, data).putExtra(IapClient.EXTRA_SIGNATURE, "forged"));
        Backend.await(() -> hz("content:").stream().anyMatch(s -> s.contains("\"result\":\"1\"")));
        assertEquals(1, owned().size());
        BraviTorSDK.getInstance().consumePurchase(new InAppPurchaseData(data).getPurchaseToken());
        assertTrue(owned().isEmpty());
        // For return codes −1, 1 and 60051 the toast shows the code and the two purchases made
        // just before are emptied from owned.
        for (int c : new int[]{-1, 1, 60051}) {
            paidData("a" + c);
            paidData("b" + c);
            result(6666, code(c));
            assertEquals("支付结果业务码:" + c, ShadowToast.getTextOfLatestToast());
            Backend.await(() -> owned().isEmpty());
        }
        result(6666, null);
        assertEquals("data is null", ShadowToast.getTextOfLatestToast());
        result(6666, code(30101));
        assertEquals("支付异常，请重新登陆再下单", ShadowToast.getTextOfLatestToast());
        // 60003 also toasts its code, but no owned check follows.
        result(6666, code(60003));
        assertEquals("支付结果业务码:60003", ShadowToast.getTextOfLatestToast());
        // Request code 8888 is not handled: nothing is logged under "TAG".
        result(8888, code(0));
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
    }

    private static Intent code(int c) {
        return new Intent().putExtra(IapClient.EXTRA_RETURN_CODE, c);
    }

    private static void result(int request, Intent data) {
        YDAccount.getInstance().onActivityResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pays a checkout for product straight through the fake store, without the SDK, so the
     * purchase stays owned.
     */
    private static String paidData(String product) throws Exception {
        IapClient.payNextCheckout();
        return IapClient.answerCheckout(new Intent().putExtra("productId", product)).getStringExtra(IapClient.EXTRA_PURCHASE_DATA);
    }

    private static List<String> owned() {
        return new IapClient().obtainOwnedPurchases(new OwnedPurchasesReq()).getResult().getInAppPurchaseDataList();
    }

    private List<String> checked() {
        // The check request carries purchase data URL-encoded, so it is decoded before comparing.
        return server.requests("/huawei/check").stream().map(r -> decode(r.params.get("inAppPurchaseData"))).collect(Collectors.toList());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch is not reached.
            throw new AssertionError(e);
        }
    }

    private JSONObject order(String cp) throws Exception {
        JSONObject found = null;
        for (BackendServer.Request r : server.requests("/order/create")) {
            JSONObject o = new JSONObject(decode(r.params.get("json")));
            // The last matching order wins; null when none matches.
            found = cp.equals(o.getString("orderNo")) ? o : found;
        }
        return found;
    }

    private static String answer(String cp) {
        // The first answer whose cpOrderNo matches, or null.
        return hz("content:").stream().filter(s -> s.contains("\"cpOrderNo\":\"" + cp + "\"")).findFirst().orElse(null);
    }

    private static List<String> hz(String prefix) {
        return ShadowLog.getLogsForTag("hz").stream().filter(l -> l.msg.startsWith(prefix))
                .map(l -> l.msg.substring(prefix.length())).collect(Collectors.toList());
    }
}
