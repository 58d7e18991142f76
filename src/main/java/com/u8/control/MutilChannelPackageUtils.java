/*
 * Static helpers that read configuration from several sources: public static fields of
 * com.u8.sdk.SdkConfig found by reflection, a marker entry name inside the installed APK, a
 * properties file in assets, a properties resource on the class path, and the manifest's
 * application meta-data. The readers catch their checked failures and fall back to an empty
 * string, "error", null or zero instead of throwing; invokeJavaClass is the exception and passes
 * every reflection exception to its caller. No state is kept between calls.
 */
package com.u8.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MutilChannelPackageUtils {

    /**
     * 获取渠道
     * @return
     */
    public static String getChannelFromMeta(){
        // Stays empty when the class or field is missing or cannot be accessed.
        String ret = "";

        try {
            // 获取反射类SdkConfig
            Class<?> c = Class.forName("com.u8.sdk.SdkConfig");
            // 获取成员变量CHANNEL
            Field field = c.getField("CHANNEL");
            // CHANNEL is read as a static field, so the Class object passed to get is ignored as
            // an instance.
            ret = field.get(c).toString();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }




        return ret;
    }

    public static String getChannelFromMeta(Context context) {

        // sourceDir is the path of the installed base APK, which ZipFile opens as an ordinary zip
        // archive.
        String c = context.getApplicationInfo().sourceDir;
        String ret = "";
        String channel = "";
        // Only the entry name is used: the channel is carried in the marker's name after this
        // prefix, and the entry's content is never read.
        String channel_start = "META-INF/YDChannel_";
        ZipFile zipFile = null;

        try {
            //使用ZipFile读取jar以及apk包中的文件信息
            zipFile = new ZipFile(c);
            Enumeration e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) e.nextElement();
                String name = zipEntry.getName();
                // The first matching entry in archive order wins, and any later ones are ignored.
                if (name.startsWith(channel_start)) {
                    channel = name;
                    break;
                }
            }
        } catch (IOException e) {
            // When the APK cannot be read, channel stays empty, so this "error" is what the method
            // returns.
            ret = "error";
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For META-INF/YDChannel_abc_1, arg[0] is META-INF/YDChannel, so the substring starting
        // after it and its underscore is abc_1. With no match, channel is empty, split yields one
        // element and ret keeps its earlier value.
        String[] arg = channel.split("_");
        if (arg != null && arg.length >= 2) {
            ret = channel.substring(arg[0].length() + 1);
        }
        return ret;
    }

    /**
     * 读取配置文件
     *
     * @param context
     * @param filename 要读取的文件名
     * @param key      要读取的key
     * @return
     */
    public static String getConfigInfo(Context context, String filename, String key) {
        //创建一个Properties对象
        Properties properties = new Properties();
        // Starts empty, so a missing or unreadable file returns "".
        String value ="";
        //创建一个AssetManager对象,为了找到我们的資源文件
        AssetManager assetManager = context.getAssets();

        //创建一个输入流inputStream读取
        try (InputStream inputStream = assetManager.open(filename)) {
            // The stream is closed when the try ends. A missing key gives null, not "".
            //使用properties对象加载输入流资源
            properties.load(inputStream);
            //根据key获得属性值
            value = properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("hz", "读取不到配置文件");
        }
        return value;
    }

    /**
     * 获取SdkConfg类里各参数
     *
     * @param name 要读取的字段
     * @return
     */
    public static String getSdkConfigInfo(String name) {
        String ret = "";
        try {
            // 获取反射类SdkConfig
            Class<?> c = Class.forName("com.u8.sdk.SdkConfig");
            // 获取成员变量
            Field field = c.getField(name);
            // Uses the same reflection as the no-argument getChannelFromMeta, but for any public
            // static field named by the caller.
            ret = field.get(c).toString();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String invokeJavaClass(String name, String method) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {

        // Loads the named class, creates an instance through its public no-argument constructor
        // and calls the named public no-argument method on it. The result must be a String or
        // null, otherwise the cast throws ClassCastException.
        Class<?> oClass = Class.forName(name);
        Method oMethod = oClass.getMethod(method);
        String it = (String) oMethod.invoke(oClass.newInstance());
        return it;
    }

    public static String getProperty(Context context, String key) {
        Properties prop = new Properties();
        // The leading slash makes the name absolute, so it is looked up from the class-path root
        // through the loader of the context's runtime class rather than relative to its package.
        boolean isHasExist = null != context.getClass().getResource("/META-INF/YDChannel_gdt");
        if (isHasExist) {
            // The resource is parsed as a properties file, so here its contents are read, not only
            // its name.
            try (InputStream in = context.getClass().getResourceAsStream("/META-INF/YDChannel_gdt")) {
                prop.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e("hz","YDChannel_gdt name = " + prop.getProperty(key));
        // Returns null when the resource is absent or lacks the key, because prop is still empty.
        return prop.getProperty(key);
    }
    public static int getIntMetaData(Context context, String metaKey) {
        int metaData = 0;
        try {
            // Any failure, including a missing meta-data bundle, gives 0, and Bundle.getInt also
            // returns 0 for a key that is absent or holds a non-int value.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(metaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static String getStringMetaData(Context context, String metaKey) {
        String metaData = "";
        try {
            // Unlike the int version, a missing key makes Bundle.getString return null, while a
            // thrown failure leaves the empty string.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(metaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
