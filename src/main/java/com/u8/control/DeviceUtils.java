/*
 * Static helpers that read device and system facts for reporting: time zone, Wi-Fi MAC, screen
 * size, a root check, network type, installed packages, Android ID, build fields and locale. Most
 * read Android system services or Build constants directly. The MAC fallback and the root check
 * instead start shell processes and parse their text output, and runCommand feeds a whole batch of
 * commands to one shell. The methods share no state.
 */
package com.u8.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils {

    /**
     * 获取系统时区
     */
    public static String getTimeZone() {
        // Short standard-time name (the false means daylight saving is ignored), formatted for the
        // US locale so the text does not change with the device language.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);
    }

    /**
     * 获取MAC地址
     *
     * @param context 上下文
     */
    public static String getMacAddress(Context context) {
        // Any exception, such as a missing Wi-Fi service or connection info, gives an empty
        // string. An empty or all-zero address falls back to reading the interface file.
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            if (TextUtils.isEmpty(macAddress) || "00:00:00:00:00:00".equals(macAddress)) {
                return getMacAddressByCMD();
            }
        } catch (Exception e) {
            return "";
        }
        return macAddress;
    }

    /**
     * 通过读取系统文件获取MAC地址
     */
    public static String getMacAddressByCMD()
    {
        String macAddress = "";
        // exec splits this on whitespace, so the trailing space adds no argument; only the wlan0
        // interface is read.
        String macStr = "cat /sys/class/net/wlan0/address ";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            Process pp = Runtime.getRuntime().exec(macStr);
            if (pp != null) {
                ir = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(ir);
                String line = "";
                // Keeps only the first line of output, trimmed; if the command prints nothing, the
                // result stays empty.
                while (null != line) {
                    line = input.readLine();
                    if (line != null) {
                        macAddress = line.trim();
                        break;
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    /**
     * 获取设备分辨率
     */
    public static String getResolution(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        String resolution = "";
        if (dm.heightPixels > dm.widthPixels) {
            resolution = dm.widthPixels + "x" + dm.heightPixels;
        } else {
            resolution = dm.heightPixels + "x" + dm.widthPixels;
        }
        return resolution;
    }

    /**
     * 判断手机是否root
     */
    public static boolean isRoot() {
        // PATH must be set, or the split throws. One "ls -l <dir>/su" is built per PATH entry, and
        // all of them run in a single shell.
        String path = System.getenv("PATH");
        ArrayList<String> commands = new ArrayList<String>();
        String[] pathes = path.split(":");
        for (int i = 0; i < pathes.length; i++) {
            commands.add("ls -l " + pathes[i] + "/su");
        }
        String command = "/system/bin/sh";
        ArrayList<String> result = runCommand(command, commands);
        String resultStr = "";
        for (int i = 0; i < result.size(); i++) {
            resultStr += result.get(i);
        }
        // Matches only a listing with both setuid and setgid bits, owned by root:root, with
        // exactly this column spacing; any other permission or layout reads as not rooted.
        return resultStr.contains("-rwsr-sr-x root     root");
    }

    /**
     * Writes each command with stderr merged into stdout, then collects every output line.
     * Exceptions are swallowed, so on error the lines read so far are returned, possibly none.
     */
    private static ArrayList<String> runCommand(String command,
            ArrayList<String> commands) {
        ArrayList<String> result = new ArrayList<String>();
        String line = "";
        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedOutputStream oStream = new BufferedOutputStream(
                    process.getOutputStream());
            BufferedReader iStream = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            Iterator iterator = commands.iterator();
            while (iterator.hasNext()) {
                oStream.write(((String) iterator.next() + " 2>&1\n").getBytes());
            }
            // The final exit lets the shell end, so readLine reaches end of stream instead of
            // blocking on a shell waiting for input.
            oStream.write("exit\n".getBytes());
            oStream.flush();
            while (null != (line = iStream.readLine())) {
                result.add(line);
            }
            // Waited on only after the output is fully drained, so the child cannot stall on a
            // full pipe.
            process.waitFor();
            process.destroy();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context act) {
        String netType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) act
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not connected, gives an empty string.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            String info = networkInfo.getSubtypeName();
            // A mobile network defaults to its numeric subtype code as text, e.g. subtype 13 gives
            // "13". Only the three named subtypes are replaced by their names. Types other than
            // Wi-Fi and mobile return empty.
            String resultnetType = Integer.valueOf(networkInfo.getSubtype()).toString();
            if (info.equalsIgnoreCase("TD-SCDMA")) {
                resultnetType = "TD-SCDMA";
            } else if (info.equalsIgnoreCase("WCDMA")) {
                resultnetType = "WCDMA";
            } else if (info.equalsIgnoreCase("CDMA2000")) {
                resultnetType = "CDMA2000";
            }
            netType = resultnetType;
        }
        return netType;
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        // Flags 0 asks for no extra package details; a null list simply reports the package as
        // absent.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                packageNames.add(packages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * 获取手机的android_id
     */
    public static String getAndroidId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Concatenation turns a null ID into the four-letter string "null" rather than returning
        // null.
        return "" + android_id;
    }

    /**
     * 获取品牌信息
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取所在国家
     */
    public static String getCountry(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        Locale locale = conf.locale;
        // Country code of the current configuration locale; it can be empty when the locale names
        // only a language.
        return locale.getCountry();
    }

    /**
     * 获取系统当前语言
     */
    public static String getLanguage(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        Locale locale = conf.locale;
        return locale.getLanguage();
    }

    /**
     * 获取手机生产厂商
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }
    
    /**
     * 获取手机型号
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }
    
    /**
     * 获取系统版本号
     */
    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

}
