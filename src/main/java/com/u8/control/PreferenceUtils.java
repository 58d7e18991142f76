/*
 * Static wrappers around the app's default SharedPreferences that all use one Context stored by
 * initPreferenceUtils. Until that call is made, each getter returns its default, each setter does
 * nothing and hasKey reports false, so initialization must come first. Writes use commit, which
 * blocks until the change is saved. setPrefJsonNoWriteOver keeps a JSON object under one key and
 * merges sub-objects into it.
 */
package com.u8.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {

    public static final String CUR_ACCOUNT = "cur_account";
    public static final String LOGINSTATUS = "login_status";
    /**
     * Used by every method except clearPreference, and replaced by each call to
     * initPreferenceUtils.
     */
    private static Context mContext = null;

    /**
     * 读取String类型共享志
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String getPrefString(String key, String defValue) {
        if (mContext == null) {
            return defValue;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        return settings.getString(key, defValue);
    }

    /**
     * Reads the JSON text under key (an empty object if absent), sets subKey to obj and writes the
     * whole text back. Other sub-keys are kept and only the same subKey is replaced, so stored
     * {"a":{}} plus subKey b gives {"a":{},"b":{...}}. A null subKey, context or obj, or stored
     * text that is not a JSON object, leaves storage unchanged.
     */
    public static void setPrefJsonNoWriteOver(String key, String subKey, JSONObject obj) {
        if (subKey != null) {
            if (mContext != null) {
                if (obj != null) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
                    String str = settings.getString(key, "{}");
                    try {
                        JSONObject root = new JSONObject(str);
                        root.put(subKey, obj);
                        settings.edit().putString(key, root.toString()).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 设置String类型共享志
     *
     * @param key
     * @param value
     */
    public static void setPrefString(String key, String value) {
        if (mContext == null) {
            return;
        }

        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(key, value).commit();

    }

    /**
     * 读取Boolean类型共享志
     *
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getPrefBoolean(String key, boolean defValue) {
        if (mContext == null) {
            return defValue;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A key that holds a non-boolean value makes getBoolean throw ClassCastException.
        return settings.getBoolean(key, defValue);
    }

    /**
     * @param key
     * @return
     */
    public static boolean hasKey(String key) {
        if (mContext == null) {
            return false;
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        // True whenever the key exists, whatever type its value has.
        return settings.contains(key);
    }


    /**
     * 设置Boolean型共享志
     *
     * @param key
     * @param value
     */
    public static void setPrefBoolean(String key, boolean value) {
        if (mContext == null) {
            return;
        }

        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).commit();
    }


    /**
     * 设置Int型共享志
     *
     * @param key
     * @param value
     */
    public static void setPrefInt(String key, int value) {
        if (mContext == null) {
            return;
        }

        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(key, value).commit();
    }

    /**
     * 读取int型共享志值
     *
     * @param key
     * @return
     */
    public static int getPrefInt(String key, int defValue) {
        if (mContext == null) {
            return defValue;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        return settings.getInt(key, defValue);
    }


    /**
     * 设置Float型共享志(可以替代Long)
     *
     * @param key
     * @param value
     */
    public static void setPrefFloat(String key, float value) {
        // A float holds integers exactly only up to 16777216, so 16777217 is stored as 16777216;
        // setSettingLong keeps large longs exact.
        if (mContext == null) {
            return;
        }

        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putFloat(key, value).commit();
    }

    /**
     * 读取float型共享志值
     *
     * @param key
     * @param defValue
     * @return
     */
    public static float getPrefFloat(String key, float defValue) {
        if (mContext == null) {
            return defValue;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        return settings.getFloat(key, defValue);
    }

    /**
     * 写long key-ava值
     *
     * @param key
     * @param values
     */
    public static void setSettingLong(String key, long values) {
        if (mContext == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong(key, values).commit();

    }

    /**
     * 读取Long类型共享志
     *
     * @param key
     * @param defValue
     * @return
     */
    public static long getPrefLong(String key, long defValue) {
        if (mContext == null) {
            return defValue;
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        // SharedPreferences does not convert between types, so reading with getPrefLong a key
        // written by setPrefInt or setPrefFloat throws ClassCastException.
        return settings.getLong(key, defValue);
    }

    /**
     * 清空所存有数据
     */
    public static void clearPreference(SharedPreferences p) {
        // Clears whichever preferences object is passed, which may differ from the default file
        // used elsewhere here, and needs no initPreferenceUtils call.
        SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.commit();
    }

    public static void initPreferenceUtils(Context con) {
        // Must run before the other methods, and calling it again switches the Context used by
        // every later call.
        mContext = con;
    }
}
