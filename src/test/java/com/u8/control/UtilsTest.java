/*
 * Tests the package's static helpers against values the test computes itself. The helpers are
 * SignUtils' HMAC-SHA1 signatures and PackageUtils' sorted query string, APK signature hash,
 * device JSON and OAID choice. Also covered are MutilChannelPackageUtils' channel and config
 * lookups, PreferenceUtils' init gating and JSON merge, and name-based resource lookup in both
 * ResUtils classes and GetResource. hmac and hex produce the reference values, and zip writes
 * small archives whose entry names carry a channel.
 */
package com.u8.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.yd.accounttest.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Reset;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Reset.all();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * HMAC-SHA1 over the UTF-8 bytes of both text and key, used as the reference for SignUtils.
     */
    private static byte[] hmac(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return mac.doFinal(text.getBytes("UTF-8"));
    }

    /**
     * Two lowercase hex digits per byte. %02x on a Byte uses its eight bits, so 10 gives "0a" and
     * -1 gives "ff".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * The entries hold no data, because only their names are read. The archive goes in the cache
     * directory.
     */
    private File zip(String... entries) throws Exception {
        File f = File.createTempFile("channel", ".apk", app.getCacheDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void signUtilsSignsBase64WithKeyAndAmpersandAndHexWithTheKey() throws Exception {
        String text = "appID=10001&content=词&x";
        // The two-argument getSign uses key plus "&" as the HMAC key and Base64-encodes the
        // result. The non-ASCII character in the text checks that UTF-8 bytes are signed.
        assertEquals(Base64.getEncoder().encodeToString(hmac(text, "key&")), SignUtils.getSign(text, "key"));
        // The four-argument form joins method, path and params with "&" and then signs as the
        // two-argument form does.
        assertEquals(SignUtils.getSign("GET&/pay&a=1", "key"), SignUtils.getSign("GET", "/pay", "a=1", "key"));
        // getSign16 uses the key without the added "&" and returns hex instead of Base64.
        assertEquals(hex(hmac(text, "key")), SignUtils.getSign16(text, "key"));
        assertEquals("0aff", SignUtils.bytesToHexString(new byte[]{10, -1}));
        // An empty array gives null, not an empty string.
        assertNull(SignUtils.bytesToHexString(new byte[0]));
    }

    @Test
    public void packageUtilsSortsMapsBuildsExtAndSignsTheApk() throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("zone", 3);
        map.put("b", "x");
        map.put("appID", 1);
        // Keys are sorted as strings, so appID, b, zone, and joined as key=value pairs with "&",
        // whatever the map's own order.
        assertEquals("appID=1&b=x&zone=3", PackageUtils.mapToString(map));

        byte[] cert = {1, 2, 3, (byte) 0xF0};
        // Replaces the installed package's signatures. getSign must then return the lowercase hex
        // MD5 of these certificate bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(cert)};
        assertEquals(hex(MessageDigest.getInstance("MD5").digest(cert)), PackageUtils.getSign(app));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-ext");
        PackageUtils.oaid = "oaid-ext";
        JSONObject ext = new JSONObject(PackageUtils.buildExt(app));
        // Key and value pairs, read two at a time by the loop. The key is also the assertion
        // message, so a failure names the field.
        String[] expected = {"sdkVersion", "PAY100301", "brand", Build.BRAND + "|" + Build.MODEL, "androidId", "android-ext",
                "oaid", "oaid-ext", "platform", "2", "apkSign", PackageUtils.getSign(app), "packageName", "com.yd.accounttest",
                "channelId", "HUAWEI", "appVersion", "1.0", "appVersionCode", "1", "imei1", "", "osVersion", Build.VERSION.RELEASE};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], ext.getString(expected[i]));
        }
    }

    @Test
    public void mutilChannelReadsSdkConfigApkEntryConfigAndMetaData() throws Exception {
        assertEquals("HUAWEI", MutilChannelPackageUtils.getChannelFromMeta());
        ApplicationInfo info = app.getApplicationInfo();
        String apk = info.sourceDir;
        try {
            // An entry named META-INF/YDChannel_gdt_7 yields "gdt_7", the text after the prefix.
            // Without such an entry the result is "", and a missing file gives "error".
            info.sourceDir = zip("META-INF/MANIFEST.MF", "META-INF/YDChannel_gdt_7").getPath();
            assertEquals("gdt_7", MutilChannelPackageUtils.getChannelFromMeta(app));
            info.sourceDir = zip("META-INF/MANIFEST.MF").getPath();
            assertEquals("", MutilChannelPackageUtils.getChannelFromMeta(app));
            info.sourceDir = new File(app.getCacheDir(), "none.apk").getPath();
            assertEquals("error", MutilChannelPackageUtils.getChannelFromMeta(app));
        } finally {
            // sourceDir belongs to the application's shared ApplicationInfo, so it is restored
            // even if an assertion fails.
            info.sourceDir = apk;
        }
        assertEquals("10001", MutilChannelPackageUtils.getConfigInfo(app, "ydConfig", "ACTION_YD_APPID"));
        assertNull(MutilChannelPackageUtils.getConfigInfo(app, "ydConfig", "NO_KEY"));
        // A missing key gives null, but a missing config name gives "".
        assertEquals("", MutilChannelPackageUtils.getConfigInfo(app, "noConfig", "ACTION_YD_APPID"));
        assertEquals("100200300", MutilChannelPackageUtils.getSdkConfigInfo("APPID"));
        assertEquals("", MutilChannelPackageUtils.getSdkConfigInfo("NO_FIELD"));
        assertEquals("reward-slot-accounttest", MutilChannelPackageUtils.getStringMetaData(app, "TopOnAppRewardKey"));
        // A missing integer metadata key reads as 0.
        assertEquals(0, MutilChannelPackageUtils.getIntMetaData(app, "NoMetaKey"));
    }

    @Test
    public void preferenceUtilsDoNothingBeforeInitAndMergeJsonAfter() throws Exception {
        // Before init these setters store nothing and the getter returns the default.
        PreferenceUtils.setPrefString("pref", "early");
        PreferenceUtils.setPrefInt("count", 4);
        assertEquals("default", PreferenceUtils.getPrefString("pref", "default"));
        PreferenceUtils.initPreferenceUtils(app);
        assertEquals("default", PreferenceUtils.getPrefString("pref", "default"));
        // The early values stay lost after init.
        assertEquals(-1, PreferenceUtils.getPrefInt("count", -1));
        PreferenceUtils.setPrefString("pref", "late");
        PreferenceUtils.setPrefInt("count", 4);
        assertEquals("late", PreferenceUtils.getPrefString("pref", "default"));
        assertEquals(4, PreferenceUtils.getPrefInt("count", -1));
        // Each call adds its key to the JSON object stored under "orders" without replacing the
        // earlier one. Reading 1 + 2 = 3 shows both "a" and "b" are present.
        PreferenceUtils.setPrefJsonNoWriteOver("orders", "a", new JSONObject().put("n", 1));
        PreferenceUtils.setPrefJsonNoWriteOver("orders", "b", new JSONObject().put("n", 2));
        JSONObject orders = new JSONObject(PreferenceUtils.getPrefString("orders", ""));
        assertEquals(3, orders.getJSONObject("a").getInt("n") + orders.getJSONObject("b").getInt("n"));
    }

    @Test
    public void miitHelperPrefersOaidThenVaidThenAaid() {
        // Each row gives oaid, vaid, aaid and the expected pick. An empty value falls through to
        // the next id.
        String[][] cases = {{"oaid", "vaid", "aaid", "oaid"}, {"", "vaid", "aaid", "vaid"}, {"", "", "aaid", "aaid"}};
        for (String[] c : cases) {
            MdidSdkHelper.setIds(c[0], c[1], c[2]);
            PackageUtils.initMiitHelper(app);
            // The chosen id is only in PackageUtils.oaid after the main looper is drained.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], PackageUtils.oaid);
        }
    }

    @Test
    public void resUtilsKeepTheFirstPackageRetryWithTheAppsAndGiveZeroForMissingNames() throws Exception {
        // Clears the stored package in both ResUtils classes so that the next setPkgName is the
        // first one.
        for (Class<?> c : new Class<?>[]{ResUtils.class, com.bravitor.account.ui.ResUtils.class}) {
            Field name = c.getDeclaredField("packageName");
            name.setAccessible(true);
            name.set(null, null);
        }
        ResUtils.setPkgName(app, "no.such.pkg");
        ResUtils.setPkgName(app, "com.other");
        // The first name set is kept and the later call is ignored.
        assertEquals("no.such.pkg", ResUtils.getPkgName());
        assertEquals(R.layout.yd_download, ResUtils.getLayout("yd_download"));
        // The lookup under the unknown package fails, so ResUtils retries with the app's own
        // package and stores it in place of the first name.
        assertEquals("com.yd.accounttest", ResUtils.getPkgName());
        assertEquals(R.style.loginDialogTheme, ResUtils.getStyle("loginDialogTheme"));
        assertEquals(0, ResUtils.getId("no_such_id"));
        // An unknown name gives 0 rather than throwing.
        assertEquals(0, ResUtils.getAnim("no_anim_type"));

        com.bravitor.account.ui.ResUtils.setPkgName(app, "no.such.pkg");
        com.bravitor.account.ui.ResUtils.setPkgName(app, "com.other");
        assertEquals("no.such.pkg", com.bravitor.account.ui.ResUtils.getPkgName());
        assertEquals(R.id.btn_agree, com.bravitor.account.ui.ResUtils.getId("btn_agree"));
        // The second ResUtils behaves the same: it keeps the first name, then moves to the app's
        // package after a failed lookup.
        assertEquals("com.yd.accounttest", com.bravitor.account.ui.ResUtils.getPkgName());
        assertEquals(0, com.bravitor.account.ui.ResUtils.getDrawable("no_such_drawable"));
        assertEquals(0, com.bravitor.account.ui.ResUtils.getAnim("no_anim_type"));
    }

    @Test
    public void getResourceFindsEachTypeByNameInTheAppsPackage() {
        assertEquals(R.drawable.zz_invite_bg, GetResource.getResourceDrawableID(app, "zz_invite_bg"));
        assertEquals(R.id.btn_agree, GetResource.getResourceID(app, "btn_agree"));
        assertEquals(R.string.app_name, GetResource.getResourceStringID(app, "app_name"));
        assertEquals(R.layout.yd_download, GetResource.getResourceLayoutID(app, "yd_download"));
        assertEquals(R.style.yd_customDialog, GetResource.getResourceStyleID(app, "yd_customDialog"));
        assertEquals("AccountTest", GetResource.getResourceString(app, "app_name"));
        // A missing string gives "", while a missing id gives 0.
        assertEquals("", GetResource.getResourceString(app, "no_such_string"));
        assertEquals(0, GetResource.getResourceID(app, "no_such_id"));
    }
}
