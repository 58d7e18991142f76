/*
 * Tests YDAccount calls after a successful init with activation preset. One covers logout, the
 * float window on resume and pause, the channel string and both exit-dialog buttons; the other
 * sends seven role events through submitExtraData and checks each /role/report request and what is
 * kept in preferences.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import backend.BackendServer;
import com.huawei.hms.jos.games.buoy.BuoyClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import support.Backend;

public class AccountCallsTest extends AccountRig {
    @Before
    public void started() throws Exception {
        pref("is_device_active", true);
        init(KEY);
    }

    /**
     * Calls exit, checks the dialog message, clicks the given button and drains the main looper so
     * whatever the button triggers has happened before the caller asserts.
     */
    private void exit(int button) {
        YDAccount.getInstance().exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("大佬再玩一会吧 ~~~", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutExitBuoyAndChannelInfo() throws Exception {
        YDAccount.getInstance().logout(game);
        assertEquals(1, switches);
        YDAccount.getInstance().onResume(game);
        assertTrue(BuoyClient.isFloatWindowShown());
        YDAccount.getInstance().onPause(game);
        assertFalse(BuoyClient.isFloatWindowShown());
        assertEquals("HUAWEI", YDAccount.getInstance().getChannelInfo());
        exit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        exit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Builds one role JSON; the zone and role names hold a space, "&" and "+" so the test can see
     * they are URL-encoded; more appends extra fields.
     */
    private void role(int i, String type, String gender, String more) {
        YDAccount.getInstance().submitExtraData("{\"type\":\"" + type + "\",\"gender\":\"" + gender + "\",\"zoneid\":3,\"zonename\":\"一区 S&1\",\"roleid\":\"r"
                + i + "\",\"rolename\":\"勇者+1\",\"rolelevel\":5,\"vip\":1,\"power\":100" + more + "}");
    }

    @Test
    public void submitExtraDataMapsTypesAndGenderStampsCreatesSignsBeforeEncodingAndStoresRoleInfo() throws Exception {
        String uid = login().getString("uid");
        long before = System.currentTimeMillis();
        String[] types = {"createRole", "enterServer", "levelUp", "1", "2", "3"};
        for (int i = 0; i < 6; i++) {
            // Roles 0 and 1 get the two known gender strings, the rest an unknown one; role 4
            // brings its own create time.
            role(i, types[i], i == 0 ? "男" : i == 1 ? "女" : "?", i == 4 ? ",\"rolecreatetime\":123" : "");
        }
        // A die event is expected to send no report, so six requests are awaited and the count is
        // checked again after idling 300 ms.
        role(6, "die", "男", "");
        Backend.await(() -> sent("/role/report").size() == 6);
        Map<String, Map<String, String>> sent = new HashMap<>();
        for (BackendServer.Request r : sent("/role/report")) {
            sent.put(r.params.get("roleId"), r.params);
        }
        String got = "";
        for (int i = 0; i < 6; i++) {
            Map<String, String> p = sent.get("r" + i);
            got += p.get("actionType") + p.get("gender") + ",";
            assertEquals(URLEncoder.encode("一区 S&1", "UTF-8") + URLEncoder.encode("勇者+1", "UTF-8") + uid, p.get("zoneName") + p.get("roleName") + p.get("uid"));
            int r = i;
            Backend.await(() -> ShadowLog.getLogsForTag("hz").stream().anyMatch(l -> l.msg.startsWith("content:{\"roleId\":\"r" + r + "\"")));
        }
        // Pairs of actionType and gender: createRole gives 1, enterServer 0, levelUp 2, and the
        // numeric types "1","2","3" shift down to 0,1,2; the first gender string maps to 1, the
        // second to 2, others to 0.
        assertEquals("11,02,20,00,10,20,", got);
        // createRole without its own time is stamped with the current time; role 4 keeps its 123,
        // and the levelUp report has no timestamp at all.
        long stamp = Long.parseLong(sent.get("r0").get("createRoleTimestamp"));
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
        assertEquals("123", sent.get("r4").get("createRoleTimestamp"));
        assertFalse(sent.get("r2").containsKey("createRoleTimestamp"));
        idle(300);
        assertEquals(6, sent("/role/report").size());
        assertTrue(pref("role_info").contains("\"die\""));
    }
}
