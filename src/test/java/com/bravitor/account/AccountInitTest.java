/*
 * Tests YDAccount.init against the test backend and stubbed HMS clients: the update dialog, the
 * oaid sent, activation stored only when the server accepts the key, channel resolution from an
 * APK marker entry, a stored media channel or the app market provider read 500 ms after init, and
 * how HMS init failures are reported.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Reset;

public class AccountInitTest extends AccountRig {
    static String[] row;
    static int queries;

    /**
     * Provider the tests register under the app market authority that init reads; each query
     * answers one row from row, and the write methods do nothing.
     */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            queries++;
            // Column names are the first row.length of a..f, so a five-value row gives a
            // five-column cursor.
            MatrixCursor c = new MatrixCursor(Arrays.copyOf(new String[]{"a", "b", "c", "d", "e", "f"}, row.length));
            c.addRow(row);
            return c;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private JSONObject ext(String path) throws Exception {
        return new JSONObject(URLDecoder.decode(sent(path).get(sent(path).size() - 1).params.get("ext"), "UTF-8"));
    }

    /**
     * Puts track in the fifth column and referrer in the sixth, inits again and returns the
     * channelId and callback of the last /channel request, space separated.
     */
    private String tracked(String track, String referrer) throws Exception {
        row = new String[]{"", "1", "2", "3", track, referrer};
        relaunch(KEY);
        return ext("/channel").getString("channelId") + " " + ext("/channel").getString("callback");
    }

    @Test
    public void initChecksUpdateReadsOaidResolvesChannelActivatesOnceAndAnswers200() throws Exception {
        // An offered update makes init show a non-cancelable dialog with the version;
        // checkUpdatePop(false) shows it again as cancelable.
        AppUpdateClient.offerUpdate(new ApkUpgradeInfo("2.0"));
        MdidSdkHelper.setIds("oaid-" + tag, "", "");
        init(KEY);
        assertEquals("[200]", inits.toString());
        assertEquals("2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        YDAccount.getInstance().checkUpdatePop(false);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        assertEquals(1, sent("/channel").size());
        assertEquals("oaid-" + tag, ext("/channel").getString("oaid"));
        assertEquals("HUAWEI", ext("/channel").getString("channelId"));
        Backend.await(() -> pref("is_device_active").equals("true") && !BraviTorSDK.getInstance().pushToken.isEmpty());
        assertEquals("oaid-" + tag, ext("/device/active").getString("oaid"));
        // After a relaunch and 2 s of idling, activation is still sent only once, while the latest
        // /channel request still carries the oaid.
        relaunch(KEY);
        idle(2000);
        assertEquals(1, sent("/device/active").size());
        assertEquals("oaid-" + tag, ext("/channel").getString("oaid"));
    }

    @Test
    public void deviceActivationIsRememberedOnlyOnSuccess() throws Exception {
        // With a wrong key the backend rejects activation: no update dialog appears, and the flag
        // stays unset, read back as the text "null"; the next launch with the right key sends a
        // second request and stores true.
        init("wrong-key");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Backend.await(() -> sent("/device/active").size() == 1);
        idle(300);
        assertEquals("null", pref("is_device_active"));
        relaunch(KEY);
        Backend.await(() -> pref("is_device_active").equals("true"));
        assertEquals(2, sent("/device/active").size());
    }

    @Test
    public void channelComesFromStrippedMetaThenAdsChannelIdButAStoredMediaChannelWins() throws Exception {
        pref("is_device_active", true);
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            // An empty zip entry named with the YDChannel__ prefix; init reads it from the file at
            // sourceDir, which is swapped in and restored in finally so the rig keeps the real
            // path.
            z.putNextEntry(new ZipEntry("META-INF/YDChannel__HUAWEI_M" + tag));
        }
        String source = game.getApplicationInfo().sourceDir;
        game.getApplicationInfo().sourceDir = apk.getPath();
        try {
            init(KEY);
        } finally {
            game.getApplicationInfo().sourceDir = source;
        }
        // The prefix is stripped and the rest saved as adsChannelId and used as channel; it
        // survives a relaunch from the real APK, neither run sends a /channel request, and a
        // stored media_channel then wins over it.
        assertEquals("HUAWEI_M" + tag, pref("adsChannelId"));
        assertEquals("HUAWEI_M" + tag, channel());
        relaunch(KEY);
        assertEquals("HUAWEI_M" + tag, channel());
        assertEquals(0, sent("/channel").size());
        pref("media_channel", "MEDIA" + tag);
        relaunch(KEY);
        assertEquals("MEDIA" + tag, channel());
        assertEquals(0, sent("/channel").size());
    }

    @Test
    public void trackIdAfter500msGivesOcpxOrAdsChannelAndTheServerLookupIsSaved() throws Exception {
        pref("is_device_active", true);
        Robolectric.setupContentProvider(Gallery.class, "com.huawei.appmarket.commondata");
        row = new String[]{"", "1", "2", "3", "{\"channel\":\"c\",\"callback\":\"cb\",\"taskid\":\"55\",\"subTaskId\":\"\",\"RTAID\":\"\"}", ""};
        queries = 0;
        YDAccount.getInstance().init(game, ID, KEY, callBack);
        // The provider is read after exactly 500 ms: no query at 499, one at 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, queries);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, queries);
        Backend.await(() -> !inits.isEmpty());
        // Track JSON gives the OCPX channel with taskid appended; the callback gets the same
        // suffix in every case here.
        assertEquals("HUAWEI_OCPX_55 cb_100200300", ext("/channel").getString("channelId") + " " + ext("/channel").getString("callback"));
        // A non-empty subTaskId wins over taskid; with both empty the channel field is used.
        assertEquals("HUAWEI_OCPX_77 cb_100200300", tracked("{\"channel\":\"c\",\"callback\":\"cb\",\"taskid\":\"55\",\"subTaskId\":\"77\",\"RTAID\":\"\"}", ""));
        assertEquals("HUAWEI_OCPX_c cb_100200300", tracked("{\"channel\":\"c\",\"callback\":\"cb\",\"taskid\":\"\",\"subTaskId\":\"\",\"RTAID\":\"\"}", ""));
        String ads = "{\"channelid\":\"ch\",\"callback\":\"cb\",\"taskId\":\"t\",\"campaignId\":\"camp\",\"contentid\":\"%s\"}";
        // With no track JSON, empty or null, the referrer is read: the ADS channel takes
        // contentid, or campaignId when contentid is empty, and the callback appends campaignId
        // and contentid with underscores.
        assertEquals("HUAWEI_ADS_camp cb_camp_", tracked("", String.format(ads, "")));
        assertEquals("HUAWEI_ADS_cid cb_camp_cid", tracked(null, String.format(ads, "cid")));
        assertEquals("", pref("media_channel").replace("null", ""));
        // Provider lookups store no media_channel, but after click() the next launch stores CLICK
        // plus the tag, and that becomes the channel.
        click();
        tracked(null, String.format(ads, "cid"));
        assertEquals("CLICK" + tag, pref("media_channel"));
        assertEquals("CLICK" + tag, channel());
    }

    @Test
    public void aFiveColumnProviderStillResolvesTheChannelOnce() throws Exception {
        pref("is_device_active", true);
        Robolectric.setupContentProvider(Gallery.class, "com.huawei.appmarket.commondata");
        // Five values, so the referrer column is missing; init must still send one /channel and
        // answer 200.
        row = new String[]{"", "1", "2", "3", "{}"};
        init(KEY);
        idle(500);
        assertEquals(1, sent("/channel").size());
        assertEquals("[200]", inits.toString());
    }

    @Test
    public void hmsInitFailureCodes() throws Exception {
        pref("is_device_active", true);
        // HMS init failing with this code is handed to onLoginResult with the code, shown in a
        // toast and reported to /login/fail with the code as type.
        JosApps.failNextInit(907135003);
        init(KEY);
        Backend.await(() -> logins.size() == 1);
        assertEquals(907135003, new JSONObject(logins.get(0)).getInt("code"));
        assertEquals("需要安装或者更新华为移动服务HMS Core才可进入游戏", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> sent("/login/fail").size() == 1);
        assertEquals("907135003", sent("/login/fail").get(0).params.get("type"));
        Reset.all();
        // With 7401 the code also reaches onLoginResult, init still answers 200, and the activity
        // is finished and the process killed.
        JosApps.failNextInit(7401);
        YDAccount.getInstance().init(game, ID, KEY, callBack);
        Backend.await(() -> logins.size() == 2);
        assertEquals(7401, new JSONObject(logins.get(1)).getInt("code"));
        assertEquals("[200]", inits.toString());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
