/*
 * Finds resource ids by reflecting over the generated R class of a package name stored by
 * setPkgName. Each getter names one nested R class, such as layout or string, plus a field name,
 * and findElementIdByRClass returns that field's int or 0 on any failure. All state is static: the
 * first non-null package name is kept, while the context is replaced on each setPkgName call. If
 * the R class for the stored name cannot be loaded, the lookup retries with the name from
 * PackageUtils and keeps that name for later calls.
 */
package com.u8.control;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Android常用资源工具box
 */
public class ResUtils {
    private static Context mContext;
    //包名
    private static String packageName;
    //初始化
    public static void setPkgName(Context context, String pkgName) {
        // Storing the application context keeps this static field from holding on to an activity.
        mContext = context .getApplicationContext();
        // Later calls with a different name only update the context. A null pkgName leaves the
        // name unset, so a later call can still set it.
        if(packageName == null){
            packageName = pkgName;
        }
    }
    /**获得styleable {}数组*/
    public static int[] getStyleableIntArray(String filedName) {
        try {
            Field[] fields = Class.forName(packageName + ".R$styleable").getFields();
            for (Field f : fields) {
                if (f.getName().equals(filedName))
                    return (int[]) f.get(null);
            }
        }
        catch (Throwable thr) {
            thr.printStackTrace();
        }
        return null;
    }

    private static int  findElementIdByRClass(String rClassName ,String key){
        int ElementId = 0;
        Class rClass = null;
        try {
            rClass = Class.forName(packageName + ".R");
            Class<?> rClasss[] = rClass.getClasses();
            rClass = null;
            for (int i = 0; i < rClasss.length; i++) {
                // Nested class names look like "pkg.R$layout", so index 1 after splitting on "$"
                // gives "layout".
                if ((rClasss[i].getName().split("\\$"))[1].equals(rClassName)) {
                    rClass = rClasss[i];
                    break;
                }
            }
            // If no nested class matched, rClass is null here and the id stays 0.
            ElementId = rClass == null ? 0 : rClass.getField(key).getInt(rClass);
        } catch (ClassNotFoundException e) {
            //尝试自动取包名(主要用于取jar包下的资源)
            try {
                // packageName is overwritten here, so later lookups use the new name directly.
                packageName = PackageUtils.getPackageName(mContext);
                rClass = Class.forName(packageName + ".R");
                Class<?> rClasss[] = rClass.getClasses();
                rClass = null;
                for (int i = 0; i < rClasss.length; i++) {
                    if ((rClasss[i].getName().split("\\$"))[1].equals(rClassName)) {
                        rClass = rClasss[i];
                        break;
                    }
                }
                // Here a missing nested class causes a NullPointerException, which the catch below
                // handles, so the result is still 0.
                ElementId = rClass.getField(key).getInt(rClass);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ElementId;
    }
    public static int getAnim(String name) {
        return findElementIdByRClass("anim",name);
    }
    public static int getColor(String name) {
        return findElementIdByRClass("color",name);
    }
    public static int getDrawable(String name) {
        return findElementIdByRClass("drawable",name);
    }
    public static int getId(String name) {
        return findElementIdByRClass("id",name);
    }
    public static int getLayout(String name) {
        return findElementIdByRClass("layout",name);
    }
    public static int getMipmap(String name) {
        return findElementIdByRClass("mipmap",name);
    }
    public static String getPkgName() {
        return packageName;
    }
    public static int getString(String name) {
        return findElementIdByRClass("string",name);
    }
    public static int getStyle(String name) {
        return findElementIdByRClass("style",name);
    }
    /**获得styleable.xxx*/
    public static int getStyleables(String name) {
        return findElementIdByRClass("styleable",name);
    }
    /**
     * This does the same as getStyleables. A styleable field that holds an array makes getInt
     * throw IllegalArgumentException, so it yields 0; whole arrays come from getStyleableIntArray.
     */
    public static int getStyleable(String name) {
        return findElementIdByRClass("styleable",name);
    }
    /**
     * rclass is the simple nested name, such as "dimen" or "raw".
     */
    public static int getValue(String rclass,String name) {
        return findElementIdByRClass(rclass,name);
    }
}
