/*
 * Network and UI helpers: a sensitive-word check, privacy and notice flags from an init-data
 * endpoint, a click report with device fields, and a WebView notice dialog. Each request builds a
 * parameter map and flattens it with PackageUtils.mapToString. It is then sent through
 * ControlModelForYDTool or CModelHttpGet, and the JSON reply is reduced to an int status and a
 * message for OnResultListener. Argument checks answer the listener with -1 at once, before any
 * request is made. The instance keeps no per-call state; only the endpoint strings are static.
 */
package com.bravitor.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.u8.control.CModelHttpGet;
import com.u8.control.ControlModelForYDTool;
import com.u8.control.DeviceUtils;
import com.u8.control.PackageUtils;
import com.u8.control.RequestCallback;
import com.u8.control.ResUtils;
import com.u8.control.ResponseHandler;
import com.u8.control.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类
 */
public class YDTool {
    /**
     * The singleton is created on the first getInstance call.
     */
    private static YDTool instance;
    private static String WORDS_CHECK = "https://user.sdkhost.example/api/v3/app/word/check";
    /**
     * getPrivacyInfo, getPrivacyCheckInfo and getNoticeInfo all use this endpoint and differ in
     * the "type" parameter: 1, 2 and 12.
     */
    private static String YINSI_CHECK = "https://user.sdkhost.example/api/v3/init/data";

    public static YDTool getInstance() {
        if (instance == null) {
            instance = new YDTool();
        }
        return instance;
    }

    /**
     * 检查敏感词
     */
    public void isSensitiveWords(final String appId, final String signKey, final String words, final OnResultListener mOnResultListener) {
        // Null, empty or over-300-character text (e.g. 301 characters) is rejected with -1 before
        // any request. The length is counted in Java chars.
        if (TextUtils.isEmpty(words)) {
            mOnResultListener.onResult(-1, "words is empty");
            return;
        }
        if (words.length() > 300) {
            mOnResultListener.onResult(-1, "words is too long");
            return;
        }
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("appID", appId);
        mMap.put("content", words);
        // The sign covers the flattened appID and content string keyed with signKey, which is not
        // sent itself. The map is unchanged between the two mapToString calls, so the signed
        // string and the sent prefix are built from the same entries.
        String tamp = PackageUtils.mapToString(mMap);
        String sign = SignUtils.getSign16(tamp, signKey);
        // The sign is URL-encoded because it is appended as a query-style parameter; for example,
        // "+" and "/" become %2B and %2F.
        sign = URLEncoder.encode(sign);
        final String request = PackageUtils.mapToString(mMap) + "&sign=" + sign;
        ControlModelForYDTool.getInstance().sdkInfoRequest(WORDS_CHECK, request, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("hz", "isSensitiveWords: " + response);
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    int status = mJSONObject.getInt("result");
                    // The server's "result" value is passed through unchanged. A response that
                    // does not parse reports -1.
                    mOnResultListener.onResult(status, "check success");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mOnResultListener.onResult(-1, "status error");
                }
            }

            @Override
            public void onFail(String error) {
                // A transport failure reports 0 rather than -1, with the error text after "check
                // fail:".
                mOnResultListener.onResult(0, "check fail:" + error);
            }
        });
    }

    /**
     * 获取是否收集个人信息
     */
    @SuppressLint("HandlerLeak")
    public void getPrivacyInfo(String appId, String signKey, String sourceId, final OnResultListener mOnResultListener) {
        if (TextUtils.isEmpty(appId)) {
            mOnResultListener.onResult(-1, "appId is empty");
            return;
        }
        // sourceId is sent as "channelid", with platform 2 and type 1 fixed. No signature is
        // attached to this request.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("appID", appId);
        mMap.put("channelid", sourceId);
        mMap.put("platform", 2);
        mMap.put("type", 1);

        String json = PackageUtils.mapToString(mMap);
        CModelHttpGet.toRequest(YINSI_CHECK, json, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("hz", "getPrivacyInfo: " + response);
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    int statusCode = mJSONObject.getInt("statusCode");
                    // A reply without "statusCode" throws and reaches the catch, which reports -1.
                    if (statusCode == 200) {
                        JSONObject content = mJSONObject.getJSONObject("content");
                        JSONArray sData = content.getJSONArray("agreeInfos");
                        // Reports 1 if the type 1 entry has status 1 and 0 otherwise. It reports
                        // -1 for an empty list, a statusCode other than 200 or a parse error. Each
                        // matching entry triggers one callback. With no match there is no callback
                        // at all.
                        if(sData.length() >0){
                            for (int i = 0; i < sData.length(); i++) {
                                int type = sData.getJSONObject(i).getInt("type");
                                if(type == 1){
                                    int status = sData.getJSONObject(i).getInt("status");
                                    if(status == 1){
                                        mOnResultListener.onResult(1, "status open");                                        //打开
                                    }else{
                                        mOnResultListener.onResult(0, "status close");                                        //关闭
                                    }
                                }
                            }
                        }else{
                            mOnResultListener.onResult(-1, "agreeInfos null");                          //数据为空
                        }
                    } else {
                        mOnResultListener.onResult(-1, "agreeInfos null");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mOnResultListener.onResult(-1, "status error");
                }
            }

            @Override
            public void onFail(int error) {
                // A transport failure reports 0 with the error appended after "check fail:".
                mOnResultListener.onResult(0, "check fail:" + error);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 获取隐私检查状态（type 2）
     */
    @SuppressLint("HandlerLeak")
    public void getPrivacyCheckInfo(String appId, String signKey, String sourceId, final OnResultListener mOnResultListener) {
        if (TextUtils.isEmpty(appId)) {
            mOnResultListener.onResult(-1, "appId is empty");
            return;
        }
        // Same request as getPrivacyInfo except type 2. For agreeInfos
        // [{type:1,status:1},{type:2,status:0}], only the second entry matches, giving a single
        // (0, "status close").
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("appID", appId);
        mMap.put("channelid", sourceId);
        mMap.put("platform", 2);
        mMap.put("type", 2);

        String json = PackageUtils.mapToString(mMap);
        CModelHttpGet.toRequest(YINSI_CHECK, json, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("hz", "PrivacyCheckInfo sdkInfoRequest: " + response);
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    int statusCode = mJSONObject.getInt("statusCode");
                    if (statusCode == 200) {
                        JSONObject content = mJSONObject.getJSONObject("content");
                        JSONArray sData = content.getJSONArray("agreeInfos");
                        // A non-empty list with no type 2 entry produces no callback at all. An
                        // empty list, a status code other than 200 or a parse error reports -1.
                        if(sData.length() >0){
                            for (int i = 0; i < sData.length(); i++) {
                                int type = sData.getJSONObject(i).getInt("type");
                                if(type == 2){
                                    int status = sData.getJSONObject(i).getInt("status");
                                    if(status == 1){
                                        mOnResultListener.onResult(1, "status open");                                        //打开
                                    }else{
                                        mOnResultListener.onResult(0, "status close");                                        //关闭
                                    }
                                }
                            }
                        }else{
                            mOnResultListener.onResult(-1, "agreeInfos null");                          //数据为空
                        }
                    } else {
                        mOnResultListener.onResult(-1, "agreeInfos null");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mOnResultListener.onResult(-1, "status error");
                }
            }

            @Override
            public void onFail(int error) {
                // A transport failure reports 0 with the error text after "check fail:".
                mOnResultListener.onResult(0, "check fail:" + error);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 获取是否有公告
     */
    public static void getNoticeInfo(String appId, String signKey, String sourceId, final OnResultListener mOnResultListener) {
        if (TextUtils.isEmpty(appId)) {
            mOnResultListener.onResult(-1, "appId is empty");
            return;
        }
        // This method is static and goes through ControlModelForYDTool. It reads "agreeInfos" at
        // the top level of the reply, not under "content", and checks no status code.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("appID", appId);
        mMap.put("channelid", sourceId);
        mMap.put("platform", 2);
        mMap.put("type", 12); //12 公告

        String json = PackageUtils.mapToString(mMap);
        ControlModelForYDTool.getInstance().sdkInfoRequest(YINSI_CHECK, json, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("hz", "NoticeInfo: " + response);
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    JSONArray agreeInfos = mJSONObject.getJSONArray("agreeInfos");
                    if(agreeInfos.length() >0){
                        for (int i = 0; i < agreeInfos.length(); i++) {
                            int type = agreeInfos.getJSONObject(i).getInt("type");
                            // The message is the entry's "url", not fixed text: status 1 with url
                            // "u" gives (1, "u"), and any other status gives (0, "u"). A missing
                            // url throws into the catch, which adds a -1 call after any made
                            // earlier.
                            if(type == 12){
                                int status = agreeInfos.getJSONObject(i).getInt("status");
                                if(status == 1){
                                    mOnResultListener.onResult(1, agreeInfos.getJSONObject(i).getString("url"));                                        //打开
                                }else{
                                    mOnResultListener.onResult(0, agreeInfos.getJSONObject(i).getString("url"));                                        //关闭
                                }
                            }
                        }
                    }else{
                        mOnResultListener.onResult(-1, "agreeInfos null");                          //数据为空
                    }
                } catch (Exception ex) {
                    Log.e("hz", "NoticeInfo failure, caused by " + (ex != null ? ex.getMessage() : ""));
                    mOnResultListener.onResult(-1, "status error");
                }
            }

            @Override
            public void onFail(String error) {
                // A transport failure reports 0 with the error text after "check fail:".
                mOnResultListener.onResult(0, "check fail:" + error);
            }
        });
    }

    private static String ACTIONG_RPORT_CLICK = "http://api.sdkhost.example/track/click/twzw2";

    /**
     * 点击上报
     */
    public void reportClick(Context context, String appId, String signKey, String sourceId, final OnResultListener mOnResultListener) {
        if (TextUtils.isEmpty(appId)) {
            mOnResultListener.onResult(-1, "appId is empty");
            return;
        }
        // signKey is sent as "openId", and oaid is read from the static PackageUtils.oaid. Brand
        // and model are joined with "_", so brand "Acme" and model "X1" become "Acme_X1". No
        // signature is added.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("ydAppId", appId);
        mMap.put("channelId", sourceId);
        mMap.put("androidId", DeviceUtils.getAndroidId(context));
        mMap.put("ua", PackageUtils.getUa(context));
        mMap.put("oaid", PackageUtils.oaid);
        mMap.put("openId", signKey);
        mMap.put("os", DeviceUtils.getOSVersion());
        mMap.put("brand", DeviceUtils.getBrand() + "_" + DeviceUtils.getModel());

        String json = PackageUtils.mapToString(mMap);
        Log.e("hz", "ACTIONG_RPORT_CLICK params:" + json);
        ControlModelForYDTool.getInstance().sdkInfoRequest(ACTIONG_RPORT_CLICK, json, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("hz", "reportClick response : " + response);
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    int status = mJSONObject.getInt("ret");
                    String desc = mJSONObject.getString("msg");
                    // The server's "ret" and "msg" are passed through unchanged. A reply missing
                    // either key, or one that does not parse, reports -1 instead.
                    mOnResultListener.onResult(status, desc);
                } catch (Exception ex) {
                    Log.e("hz", "reportLog failure, caused by " + (ex != null ? ex.getMessage() : ""));
                    mOnResultListener.onResult(-1, "status error");
                }
            }

            @Override
            public void onFail(String error) {
                Log.e("hz", "reportClick errorCode:" + error);
                // Unlike the other methods here, a transport failure reports -1, with the error
                // text after "status error:".
                mOnResultListener.onResult(-1, "status error:" + error);
            }
        });
    }

    /**
     * 公告
     */
    public static void showNoticeDialog(final Activity mActivity, String url) {

        // The orientation chooses the landscape or portrait layout and its view ids; everything
        // else in both branches is the same.
        final Configuration configuration = mActivity.getResources().getConfiguration();
        // The package name is set before the name-based ResUtils lookups of the style, layout and
        // ids below.
        ResUtils.setPkgName(mActivity, mActivity.getPackageName());
        final Dialog dialog = new Dialog(mActivity, ResUtils.getStyle("loginDialogTheme"));

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.setContentView(ResUtils.getLayout("zz_xx_webview"));
            WebView notice = (WebView) dialog.findViewById(ResUtils.getId("zz_xx_notice"));
            Button xclose = (Button) dialog.findViewById(ResUtils.getId("zz_xx_xclose"));
            xclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            WebSettings webSettings = notice.getSettings();
            // JavaScript is enabled for the notice page. Setting a plain WebViewClient keeps link
            // navigation inside this WebView instead of handing it to a browser.
            webSettings.setJavaScriptEnabled(true);
            notice.loadUrl(url);
            notice.setWebViewClient(new WebViewClient());
            // Being cancelable lets the back key dismiss the dialog as well as the close button.
            dialog.setCancelable(true);
            dialog.show();
        } else {
            dialog.setContentView(ResUtils.getLayout("zz_xx_webview_p"));
            WebView notice = (WebView) dialog.findViewById(ResUtils.getId("zz_xx_xnnotice_p"));
            Button xclose = (Button) dialog.findViewById(ResUtils.getId("zz_xx_xnxclose_p"));
            xclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            WebSettings webSettings = notice.getSettings();
            // The portrait branch enables JavaScript in the same way as the landscape one.
            webSettings.setJavaScriptEnabled(true);
            notice.loadUrl(url);

            notice.setWebViewClient(new WebViewClient());
            // The back key can dismiss the dialog here too, as in the landscape branch.
            dialog.setCancelable(true);
            dialog.show();
        }

    }
}
