/*
 * Static helpers that describe the running app and device: package name, label, version,
 * signing-certificate digest, WebView user agent and screen size, plus access to the default
 * shared preferences. initMiitHelper starts an identifier lookup whose callback stores the result
 * in the static oaid field. buildExt later reads that field along with the other values to build a
 * JSON string, so its oaid stays empty unless the callback has already run. mapToString turns a
 * map into a key-sorted key=value string.
 */
package com.u8.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {
	

	/************************************************************
	 * 取应用程序的Name
	 * 
	 * @param context
	 * @return
	 */
	public synchronized  static String getAppName(Context context) {
		// 取当前程序的名称
		try {
			// Flag 0 asks for no extra package data, because only applicationInfo is needed.
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int labelRes = pinfo.applicationInfo.labelRes;

			// Resources.getString throws when labelRes is 0, which happens when the label is a
			// literal instead of a resource, and the method then returns null.
			return context.getResources().getString(labelRes);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取加密后的签名
	 *
	 * @param context
	 * @return
	 */
	public static String getSign(Context context) {
		try {
			// 包名提取
			String pkgName = context.getPackageName();
			// Only the first certificate in the signature list is hashed below.
			PackageManager pm = context.getPackageManager();
			// 获取签名信息
			Signature[] signatureList = pm.getPackageInfo(pkgName,
					PackageManager.GET_SIGNATURES).signatures;
			// 要加密的内容：签名信息
			byte[] input = signatureList[0].toByteArray();
			// 加密
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input);
			byte[] digest = md.digest();

			String retValue = "";
			for (int offset = 0; offset < digest.length; offset++) {
				byte b1 = digest[offset];
				// Masking with 0xFF maps a negative byte into 0..255, so toHexString gives one or
				// two digits. For example, byte -1 gives ff, and byte 10 gives a, which the next
				// step pads to 0a.
				String hex = Integer.toHexString(b1 & 0xFF);

				if (hex.length() == 1) {
					retValue = retValue + "0" + hex;
				} else {
					retValue = retValue + hex;
				}
			}

			// MD5 yields 16 bytes, so the result is 32 hex characters.
			return retValue.toLowerCase(Locale.ENGLISH);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Any failure, such as a missing package or digest algorithm, returns an empty string.
		return "";
	}

	/**
	 * 取应用程序的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// 取当前程序的版本号
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	/**
	 * 取应用程序的版本号
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		// 取当前程序的版本号
		try {
			int versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			// The int is returned as decimal text, so 12 becomes "12", and a failure gives "".
			return versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}


	/**
	 * Written by the initMiitHelper callback and read by buildExt, and being static it is shared
	 * by every caller in the process.
	 */
	public static String oaid = "";
	public static void loadLibrary(Context context) {
	}

	public static void initMiitHelper(Context context){
		Log.e("hz","initMiitHelper 1");
		MiitHelper.AppIdsUpdater _listener = new MiitHelper.AppIdsUpdater() {
			@Override
			public void OnIdsAvalid(@NonNull String id) {
				// Overwrites the shared oaid each time the helper reports an identifier.
				oaid = id;
				Log.e("hz","oaid:" + oaid);
			}
		};
		// Returns without waiting, because the identifier lands in oaid only through the callback.
		new MiitHelper(_listener).getDeviceIds(context);

	}

	public static String buildExt(Context context){
		JSONObject object = new JSONObject();
		try {
			object.put("sdkVersion","PAY100301");
			object.put("osVersion", DeviceUtils.getOSVersion());
			object.put("manufacturer", DeviceUtils.getManufacturer());
			// Brand and model share one field, joined by a vertical bar, so brand X and model Y
			// give X|Y.
			object.put("brand", DeviceUtils.getBrand() + "|" + DeviceUtils.getModel());
			object.put("androidId", DeviceUtils.getAndroidId(context));
			object.put("oaid",oaid);
			object.put("ua",getUa(context));
			Log.e("hz","oaid "+oaid);
			Log.e("hz","ua "+ getUa(context));

			// Pre-filled with empty strings so these keys exist even when no SIM data is found;
			// imei2 and imsi2 are added only when a list has exactly two entries.
			object.put("imei1", "");
			object.put("imsi1", "");

				List<String> imeis = SimInfoUtils.getImeiList(context);
				if(imeis != null && !imeis.isEmpty()) {
					// With three or more entries only the first is kept, because this branch tests
					// for exactly two.
					if(imeis.size() == 2) {
						object.put("imei1",imeis.get(0));
						object.put("imei2",imeis.get(1));
					}else {
						object.put("imei1",imeis.get(0));
					}
				}
				List<String> imsis = SimInfoUtils.getImsiList(context);
				if(imsis != null && !imsis.isEmpty()) {
					if(imsis.size() == 2) {
						object.put("imsi1",imsis.get(0));
						object.put("imsi2",imsis.get(1));
					}else {
						object.put("imsi1",imsis.get(0));
					}
				}
			object.put("mac", DeviceUtils.getMacAddress(context));

			object.put("platform",2);
			object.put("apkSign",getSign(context));
			object.put("packageName",getPackageName(context));
			//渠道
			object.put("channelId",MutilChannelPackageUtils.getChannelFromMeta() + MutilChannelPackageUtils.getChannelFromMeta(context));
			object.put("YDAccountUserId","");
			object.put("appVersion",getVersionName(context));
			object.put("appVersionCode",getVersionCode(context));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException stops filling at the failing key, but the fields already put are still
		// returned.
		return object.toString();
	}



	public static String getUa(Context context) {
		String   userAgent = "";
		try {
			// A temporary WebView is created only to read its default user agent and is then
			// destroyed; if anything throws, the empty string is returned.
			WebView webView = new WebView(context);
			userAgent = webView.getSettings().getUserAgentString();
			webView.destroy();
			Log.e("hz","useragent "+ userAgent);
			return userAgent;
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("hz","useragent Exception "+ userAgent);

			return userAgent;
		}
	}

	

	/**
	 * 将map转换成string 便于生成签名
	 * 
	 * @param temp
	 * @return
	 */
	public static String mapToString(Map temp) {

		// The raw map's keys must be Strings, because the comparator below compares them as
		// String.
		List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(
				temp.entrySet());

		// 排序方法
		Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
			@Override
			public int compare(Entry<String, Object> o1,
					Entry<String, Object> o2) {
				// Keys sort by String.compareTo, which orders by UTF-16 code unit, so uppercase
				// letters sort before lowercase.
				return (o1.getKey()).toString().compareTo(o2.getKey());
			}
		});

		// 排序后
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < infoIds.size(); i++) {
			Entry<String, Object> temp_entry = infoIds.get(i);
			// Values are joined by string concatenation, so a null value becomes the text null,
			// and nothing is URL-encoded.
			strBuf.append(temp_entry.getKey() + "=" + temp_entry.getValue());
			strBuf.append("&");
		}
		String ret = strBuf.toString();
		// Drops the trailing ampersand, so a map {b=2, a=1} gives a=1&b=2; an empty map makes this
		// substring(0, -1) and throws StringIndexOutOfBoundsException.
		ret = ret.substring(0, ret.length() - 1);
		return ret;
	}

	/**
	 * 设置String类型共享志
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setPrefString(final Context context, final String key,
			final String value) {
		// Writes to the app's default preference file with a blocking commit, and a null context
		// is ignored.
		if (context == null) {
			return;
		}

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}

	/**
	 * 读取String类型共享志
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static String getPrefString(final Context context, final String key,
			final String defValue) {
		if (context == null) {
			return defValue;
		}
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns defValue when the key is absent, and throws ClassCastException when the key
		// holds a non-string value.
		return settings.getString(key, defValue);
	}





	public static int getScreenHight(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// getMetrics fills metric with the default display's size in pixels.
		wm.getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels; // 屏幕高度（像素）
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}

	/**
	 * @Description 取包名
	 */
	public static String getPackageName(Context c) {

		// A null context gives an empty string instead of throwing.
		if (c != null) {
			return c.getPackageName();
		}
		return "";
	}

}
