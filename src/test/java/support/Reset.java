/*
 * Clears SDK and library state by reflection, naming classes as strings so there is no
 * compile-time link. Whole classes have their reference-typed statics nulled first. Then chosen
 * fields are set back to fixed values, IapClient's owned lists are emptied, and
 * MdidSdkHelper.setIds is called with empty strings. nullStatics and set both rely on field, which
 * opens private fields.
 */
package support;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Clears what the SDK, its singletons and the stand-ins keep in static fields, since Robolectric
 * keeps loaded classes from one test to the next.
 */
public final class Reset {
    private Reset() {
    }

    /**
     * A class or field name that does not exist makes Class.forName or getDeclaredField throw, so
     * the whole reset fails at that point.
     */
    public static void all() throws Exception {
        nullStatics("com.bravitor.account.BraviTorSDK", "com.bravitor.account.YDAccount",
                "com.u8.control.FloatView", "com.u8.control.ResUtils", "com.bravitor.account.ui.ResUtils",
                "com.u8.control.ControlModel", "com.u8.control.ControlModelForYDTool",
                "com.u8.control.PreferenceUtils", "com.bravitor.account.AdMethod",
                "com.bravitor.account.ui.BannerView",
                "com.huawei.hms.support.account.AccountAuthManager", "com.huawei.hms.jos.games.PlayersClient",
                "com.huawei.hms.jos.AppUpdateClient", "com.huawei.hms.analytics.HiAnalytics",
                "com.huawei.agconnect.config.AGConnectServicesConfig");
        set("com.bravitor.account.AdInterface", "isClassExist", true);
        set("com.bravitor.account.AdInterface", "mediaClassName", "com.bravitor.account.AdMethod");
        set("com.bravitor.account.AdInterface", "alertDialog", null);
        set("com.bravitor.account.AdInterface", "mBannerViewInstance", null);
        set("com.u8.control.PackageUtils", "oaid", "");
        set("com.huawei.hms.jos.games.buoy.BuoyClient", "floatWindowShown", false);
        set("com.huawei.hms.jos.JosAppsClient", "nextInitFailure", 0);
        set("com.huawei.hms.iap.IapClient", "payNext", false);
        // The lists are cleared in place rather than replaced, so code holding them sees them
        // empty. A null list here would throw NullPointerException.
        for (String owned : new String[]{"ownedData", "ownedSignatures", "ownedTokens"}) {
            ((List<?>) field("com.huawei.hms.iap.IapClient", owned).get(null)).clear();
        }
        set("com.huawei.hms.ads.nativead.NativeAdLoader", "nextCreativeType", 2);
        // Called as a static method (null target) with three empty strings.
        Class.forName("com.bun.miitmdid.core.MdidSdkHelper").getMethod("setIds", String.class, String.class, String.class)
                .invoke(null, "", "", "");
    }

    private static void nullStatics(String... classNames) throws Exception {
        for (String name : classNames) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int modifiers = f.getModifiers();
                // Only reference-typed, non-final, non-synthetic statics are nulled, because
                // primitives cannot hold null and finals cannot be set this way. Strings are
                // skipped as well. So a static int counter or a String field keeps its value from
                // the previous test unless it is set explicitly in all().
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !f.getType().isPrimitive()
                        && f.getType() != String.class && !f.isSynthetic()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static Field field(String className, String name) throws Exception {
        // getDeclaredField finds only fields declared by that class itself, not inherited ones.
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void set(String className, String name, Object value) throws Exception {
        // The value must fit the field's type. A primitive field accepts a boxed value such as
        // true, and a mismatch throws IllegalArgumentException.
        field(className, name).set(null, value);
    }
}
