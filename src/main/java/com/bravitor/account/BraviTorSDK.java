/*
 * Wraps Huawei HMS account, game, in-app purchase, push and analytics calls behind one shared
 * object, and reports each step to a backend through ControlModel requests signed with SignUtils.
 * initSDK stores the host activity and callback, picks a starting channelId from metadata and
 * preferences, and builds a main-thread Handler whose messages 1 to 4 drive startup: attribution
 * lookup, channel resolution, device activation, then HMS init and the push-token fetch. Login
 * runs sign-in, player lookup and reportLogin in turn, and failures along it lead to
 * reportFailLogin, which also hands a failure result to the game. Payment saves order details
 * locally, asks the backend for a product id and order number, opens the Huawei checkout, and
 * after the activity result has the backend verify the purchase before consuming it. Fields such
 * as channelId, ext, callback and the user ids are filled in along these paths and read by later
 * requests.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.analytics.type.ReportPolicy;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.u8.control.ControlModel;
import com.u8.control.FloatView;
import com.u8.control.InfoDialog;
import com.u8.control.MutilChannelPackageUtils;
import com.u8.control.PackageUtils;
import com.u8.control.PreferenceUtils;
import com.u8.control.PrivacyDialog;
import com.u8.control.RequestCallback;
import com.u8.control.ResUtils;
import com.u8.control.SignUtils;
import com.u8.control.WebviewActivity;
import com.u8.sdk.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance reached through getInstance. initSDK must run first because it sets
 * activity, mYDCallBack and handler, which the startup, login and payment methods use without null
 * checks.
 */
public class BraviTorSDK {

    /**
     * Host activity from initSDK, used for the HMS clients, the content resolver query, toasts and
     * the activity launches whose results come back through onActivityResult.
     */
    private Activity activity;
    private static BraviTorSDK instance;
    private String notifyUrl = "";

    /**
     * Game-side listener for init, login and account-switch events; it must be set by initSDK
     * before HMS init completes or any login result is delivered.
     */
    public YDCallBack mYDCallBack;
    private String hwOrderId = "";
    /**
     * Huawei player identity, filled by currentPlayerInfo and getGamePlayer, then sent in
     * reportLogin and in every order request built by getPayOrderId.
     */
    private String hwUserId = "";
    private String hwUnionId = "";
    private String hwUserName = "";
    private String hwTokenId = "";

    /**
     * Attribution channel sent with login, role, failure and push-token reports and merged into
     * ext. initSDK, getTrackId, getHuaweiChannel and reportLogin can each set it, and later writes
     * replace earlier ones.
     */
    private String channelId = "";
    /**
     * Backend user ids, set only by a successful reportLogin; until then role and order requests
     * send empty strings.
     */
    private String ydUid = "";
    private String ydUserName = "";
    private String ydOpenId = "";
    /**
     * Callback value from the attribution data read in getTrackId, with a suffix added there;
     * getExtInfo copies it into every ext it builds.
     */
    private String callback = "";
    /**
     * Created in initSDK on the main looper. getHuaweiChannel, the privacy dialog and the startup
     * methods post to it, so calling them before initSDK throws NullPointerException.
     */
    public Handler handler = null;
    /**
     * Device info JSON from PackageUtils.buildExt after getExtInfo has added the user, channel and
     * callback fields; it is rebuilt at several startup steps so later requests carry the newest
     * channel.
     */
    public String ext;
    /**
     * Set true when JosAppsClient init succeeds, and also on the 907135003 failure path;
     * loginHuawei checks it before opening sign-in.
     */
    public Boolean isInitSuccess = false;
    /**
     * Set only by the seven-argument pay and never cleared, so a later six-argument pay sends the
     * previous value; empty until the first such call.
     */
    private String callbackUrl = "";

    /**
     * Static, so the floating view created after a login whose reply has isTurnClient 0 is kept
     * beyond the callback that made it.
     */
    private static FloatView mFloatViewInstance;

    /**
     * Queried by getTrackId with the package name as selection argument; the INDEX_ constants
     * below give the column positions it reads.
     */
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";

    // 各字段位于Cursor中的位置/Position of each field in the Cursor
    private static final int INDEX_ENTER_AG_TIME = 1;
    // 安装完成时间/Completes Installation time
    private static final int INDEX_INSTALLED_FINISH_TIME = 2;
    // 开始下载时间/Start Download Time
    private static final int INDEX_START_DOWNLOAD_TIME = 3;
    // 广告数据/Advertising data
    private static final int INDEX_TRACKID = 4;
    // redirectIntentUri Extension
    private static final int INDEX_REFERRER_EX = 5;

    /**
     * Set in currentPlayerInfo and used there again to register the trial-process callbacks after
     * the player request has started.
     */
    public PlayersClient playersClient;

    /**
     * Most recent notice dialog; noticeDialog dismisses it before building a new one, so only one
     * is on screen at a time.
     */
    public InfoDialog myDialog = null;

    /**
     * Reads install attribution from the store provider and turns it into channelId and callback.
     * The trackId JSON is used when present, the referrer extension only otherwise, and every
     * branch ends in getHuaweiChannel, which posts message 4 to continue startup.
     */
    private void getTrackId() {
        String trackId = null;
        String referrer_ex = null;
        // 获取相关数据/get related information
        Uri trackIdUri = Uri.parse(PROVIDER_URI);
        ContentResolver resolver = activity.getContentResolver();
        String packageName = PackageUtils.getPackageName(activity);
        String[] selectionArgs = new String[]{packageName};
        Cursor cursor = null;
        try {
            // A null cursor, a thrown exception or too few columns all leave trackId and
            // referrer_ex null, which sends control to the final else branch.
            cursor = resolver.query(trackIdUri, null, null, selectionArgs, null);
            if (null != cursor) {
                cursor.moveToFirst();
                Log.e("hz", "packageName= " + packageName);
                // At least five columns are required before any field is read; otherwise the store
                // is logged as not supporting the query.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    Log.e("hz", "enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME));
                    Log.e("hz", "installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                    Log.e("hz", "download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    Log.e("hz", "track id = " + cursor.getString(INDEX_TRACKID));
                    Log.e("hz", "track id = " + cursor.getString(INDEX_REFERRER_EX));
                    trackId = cursor.getString(INDEX_TRACKID);
                    referrer_ex = cursor.getString(INDEX_REFERRER_EX);
                } else {
                    Log.e("hz", "AppGallery not support");
                }
            } else {
                Log.e("hz", "cursor == null");
                Log.e("hz", "trackId = " + trackId);
            }
        } catch (Exception e) {
        } finally {
            // Closing in finally releases the cursor whether the query returned data or threw.
            if (null != cursor) {
                cursor.close();
            }
        }

        // getString throws JSONException for a missing key, so trackId JSON lacking channel,
        // taskid or subTaskId skips the channel logic and reaches getHuaweiChannel through the
        // catch.
        if (!TextUtils.isEmpty(trackId)) {
            try {
                JSONObject jsonObject = new JSONObject(trackId);
                Log.e("hz", "json channel id = " + jsonObject.getString("channel"));
                Log.e("hz", "json callback = " + jsonObject.get("callback"));
                Log.e("hz", "json taskid = " + jsonObject.get("taskid"));
                Log.e("hz", "json subTaskId = " + jsonObject.get("subTaskId"));
                Log.e("hz", "json RTAID = " + jsonObject.get("RTAID"));
                String itgSctChannel = jsonObject.getString("channel");
                String taskid = jsonObject.getString("taskid");
                String subTaskId = jsonObject.getString("subTaskId");
                // Only the first non-empty of subTaskId, taskid and channel is used, e.g.
                // subTaskId "s1" gives "HUAWEI_OCPX_s1" even when the other two are set; if all
                // three are empty channelId keeps its earlier value.
                if (!TextUtils.isEmpty(subTaskId)) {
                    channelId = "HUAWEI_OCPX_" + subTaskId;
                    Log.e("hz", "media_channel subTaskId = " + channelId);
                } else if (!TextUtils.isEmpty(taskid)) {
                    channelId = "HUAWEI_OCPX_" + taskid;
                    Log.e("hz", "media_channel taskid = " + channelId);
                } else if (!TextUtils.isEmpty(itgSctChannel)) {
                    channelId = "HUAWEI_OCPX_" + itgSctChannel;
                    Log.e("hz", "media_channel itgSctChannel = " + channelId);
                }

                // Concatenating with "" turns any JSON value into text, JSON null included. A
                // non-empty result gets SdkConfig.APPID appended, so "cb" becomes "cb_" followed
                // by the app id.
                callback = "" + jsonObject.get("callback");
                if (!TextUtils.isEmpty(callback)) {
                    callback = callback + "_" + SdkConfig.APPID;
                }
                Log.e("hz", "callback = " + callback);

                // Runs after channelId and callback are set, so the ext rebuilt inside
                // getHuaweiChannel already carries both.
                getHuaweiChannel();

            } catch (JSONException e) {
                getHuaweiChannel();
            }
        } else if (!TextUtils.isEmpty(referrer_ex)) {
            try {
                // The referrer extension uses the keys channelid, campaignId and contentid with
                // the HUAWEI_ADS_ prefix; contentid is preferred, then campaignId, then channelid.
                JSONObject jsonObject = new JSONObject(referrer_ex);
                Log.e("hz", "ADS channel id = " + jsonObject.getString("channelid"));
                Log.e("hz", "ADS callback = " + jsonObject.get("callback"));
                Log.e("hz", "ADS taskid = " + jsonObject.get("taskId"));
                Log.e("hz", "ADS campaignId = " + jsonObject.get("campaignId"));
                Log.e("hz", "ADS contentid = " + jsonObject.get("contentid"));
                String itgSctChannel = jsonObject.getString("channelid");
                String campaignid = jsonObject.getString("campaignId");
                String contentid = jsonObject.getString("contentid");
                if (!TextUtils.isEmpty(contentid)) {
                    channelId = "HUAWEI_ADS_" + contentid;
                    Log.e("hz", "media_channel ADS subTaskId = " + channelId);
                } else if (!TextUtils.isEmpty(campaignid)) {
                    channelId = "HUAWEI_ADS_" + campaignid;
                    Log.e("hz", "media_channel ADS taskid = " + channelId);
                } else if (!TextUtils.isEmpty(itgSctChannel)) {
                    channelId = "HUAWEI_ADS_" + itgSctChannel;
                    Log.e("hz", "media_channel ADS itgSctChannel = " + channelId);
                }

                // A non-empty callback gets both ids appended: callback "cb", campaignId "7" and
                // contentid "9" give "cb_7_9".
                callback = "" + jsonObject.get("callback");
                if (!TextUtils.isEmpty(callback)) {
                    callback = callback + "_" + campaignid + "_" + contentid;
                }
                Log.e("hz", "callback = " + callback);

                getHuaweiChannel();

            } catch (JSONException e) {
                getHuaweiChannel();
            }
        } else {
            // With no attribution data channelId keeps the value initSDK chose.
            getHuaweiChannel();
        }
    }


    /**
     * Creates the instance on first use; every later call returns that same object, so all fields
     * are shared by every caller.
     */
    public static BraviTorSDK getInstance() {
        if (null == instance) {
            instance = new BraviTorSDK();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private BraviTorSDK() {
    }

    /**
     * Resolves the final channel. A stored media_channel wins and skips the network; otherwise the
     * backend is asked with the app id and current ext. A JSON reply, a malformed reply and a
     * failed request all post message 4, so startup reaches deviceActiveAndInitHuawei2 even when
     * no channel comes back.
     */
    private void getHuaweiChannel() {
        String media_channel = PreferenceUtils.getPrefString("media_channel", "");
        if (!TextUtils.isEmpty(media_channel)) {
            channelId = media_channel;
            Log.e("hz", "sendEmptyMessage media_channel:" + media_channel);
            handler.sendEmptyMessage(4);
        } else {
            // ext is rebuilt here so the request carries the channelId and callback just set by
            // getTrackId.
            ext = getExtInfo(PackageUtils.buildExt(activity));
            HashMap hashMap = new HashMap();
            hashMap.put("appID", YDAccount.ydAppId);
            hashMap.put("ext", ext);
            // The signature covers the same appID and ext string sent below and is URL-encoded
            // because it is appended after "&sign=" as is.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(hashMap), YDAccount.ydOpenKey));
            Log.e("hz", "getHuaweiChannel:" + PackageUtils.mapToString(hashMap));
            ControlModel.getInstance().getRequest(SdkConfig.ACTION_GETCHANNEL, PackageUtils.mapToString(hashMap) + "&sign=" + sign, new RequestCallback() {
                @Override
                public void onSuccess(String content) {
                    Log.e("hz", "onSuccess:initHuawei:" + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String huawei_channelID = jsonObject.getString("channelId");
                        if (!TextUtils.isEmpty(huawei_channelID)) {
                            channelId = huawei_channelID;
                            // Storing the channel makes later launches take the cached branch
                            // above and skip this request.
                            PreferenceUtils.setPrefString("media_channel", huawei_channelID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onFail(String content) {
                    handler.sendEmptyMessage(4);
                    Log.e("hz", "onFail:initHuawei" + content);
                }
            });
        }
    }

    /**
     * Builds the consent dialog and wires its buttons: the policy and agreement links open
     * WebviewActivity, agree continues startup through message 2, refuse ends the process. The
     * width is set to 90% of the default display width, so a 1080-pixel display gives 972.
     */
    private void showPrivacyDialog(Context context) {
        final PrivacyDialog privacyDialog = new PrivacyDialog(context);
        privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
            @Override
            public void onPrivacy() {
                Intent intent = new Intent(activity, WebviewActivity.class);
               // An empty configured URL falls back to a built-in policy page.
               if (TextUtils.isEmpty(SdkConfig.ACTION_YINSI_URL)){
                   intent.putExtra("url", "https://user.sdkportal.example/help/private-policy.html");
               }else {
                   intent.putExtra("url", SdkConfig.ACTION_YINSI_URL);
               }

                // Request code 2 has no case in onActivityResult, so returning from the page only
                // reaches its unknown-code log branch.
                activity.startActivityForResult(intent, 2);
            }

            @Override
            public void onProtocol() {
                Intent intent = new Intent(activity, WebviewActivity.class);
                if (TextUtils.isEmpty(SdkConfig.ACTION_AGREEMENT_URL)){
                    intent.putExtra("url", "https://user.sdkportal.example/help/payment-agreement.html");
                }else {
                    intent.putExtra("url", SdkConfig.ACTION_AGREEMENT_URL);
                }
                activity.startActivityForResult(intent, 2);
            }

            @Override
            public void onAgree(boolean is_agree) {
                // Without the checkbox ticked the dialog stays open and a toast asks the user to
                // tick both agreements.
                if (!is_agree) {
                    Toast.makeText(activity, "请勾选用户协议和隐私协议", Toast.LENGTH_LONG).show();
                    return;
                }
                privacyDialog.dismiss();
                // Message 2 runs deviceActiveAndInitHuawei, the same step initSDK takes when
                // consent is already stored; is_agree is saved so later checks read true.
                handler.sendEmptyMessage(2);
                PreferenceUtils.setPrefBoolean("is_agree", true);
            }

            @Override
            public void onRefuse() {
                activity.finish();
                // Killing the process after finish ends the app outright instead of returning to
                // another activity.
                Process.killProcess(Process.myPid());
            }

            @Override
            public void onBackPressed() {
                Log.e("hz", "onBackPressed");
            }
        });

        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams p = privacyDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (display.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        privacyDialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Only logs its arguments; permission results change no SDK state.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.e("hz", "grantResults = " + grantResults);
        Log.e("hz", "requestCode = " + requestCode);
        Log.e("hz", "permissions = " + permissions);
    }


    /**
     * Must run before any other method: it loads the native library, stores the activity and
     * callback, sets up preferences, picks a starting channelId and creates the handler. is_agree
     * is written true here, before the consent check at the end of this method.
     */
    public void initSDK(final Activity mactivity, YDCallBack ydCallBack) {
        PackageUtils.loadLibrary(mactivity);
        activity = mactivity;
        PackageUtils.initMiitHelper(activity);
        mYDCallBack = ydCallBack;
        // Preferences must be set up before the is_agree write and the channel reads that follow.
        PreferenceUtils.initPreferenceUtils(activity);
        PreferenceUtils.setPrefBoolean("is_agree", true);
        // The starting channel joins both metadata lookups; the branch below can replace it.
        channelId = MutilChannelPackageUtils.getChannelFromMeta() + MutilChannelPackageUtils.getChannelFromMeta(activity);

        String tfChannelId = MutilChannelPackageUtils.getChannelFromMeta(activity);
        // A cached media_channel means the channel was resolved on an earlier run, so the metadata
        // and adsChannelId handling is skipped.
        if (TextUtils.isEmpty(PreferenceUtils.getPrefString("media_channel", ""))) {
            if (!TextUtils.isEmpty(tfChannelId)) {
                // A value such as "_HUAWEI_X" loses its leading underscore and becomes "HUAWEI_X";
                // any other non-empty value keeps the joined channel from above. Either result is
                // stored as adsChannelId.
                if (tfChannelId.startsWith("_HUAWEI")) {
                    channelId = tfChannelId.substring(1, tfChannelId.length());
                }
                PreferenceUtils.setPrefString("adsChannelId", channelId);
            } else {
                // With no metadata channel, the adsChannelId saved on an earlier run is reused.
                String adsChannelId = PreferenceUtils.getPrefString("adsChannelId", "");
                if (!TextUtils.isEmpty(adsChannelId)) {
                    channelId = adsChannelId;
                }
            }
        }

        // Posting to the main looper lets network callbacks and delayed steps re-enter startup on
        // the UI thread: 1 activates the device, 2 resumes after consent, 3 reads attribution, 4
        // continues once the channel is known.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // ext is rebuilt before activation so it includes the channel chosen in
                        // the earlier steps.
                        ext = getExtInfo(PackageUtils.buildExt(activity));
                        deviceActive();
                        break;
                    case 2:
                        deviceActiveAndInitHuawei();
                        break;
                    case 3:
                        ext = getExtInfo(PackageUtils.buildExt(activity));
                        getTrackId();
                        break;
                    case 4:
                        deviceActiveAndInitHuawei2();
                        break;
                    default:
                        break;
                }
            }
        };
        // Without stored consent the dialog is shown and startup resumes from onAgree through
        // message 2.
        if (!PreferenceUtils.getPrefBoolean("is_agree", false)) {
            showPrivacyDialog(activity);
        } else {
            deviceActiveAndInitHuawei();
        }
    }


    /**
     * When channelId equals SdkConfig.CHANNEL, attribution is read first through message 3 after
     * 500 ms, and getTrackId reaches deviceActiveAndInitHuawei2 later through message 4; any other
     * channel goes there directly.
     */
    public void deviceActiveAndInitHuawei() {
        PackageUtils.initMiitHelper(activity);

        if (channelId.equals(SdkConfig.CHANNEL)) {
            handler.sendEmptyMessageDelayed(3, 500);
        } else {
            deviceActiveAndInitHuawei2();
        }

    }

    /**
     * Last startup stage: posts device activation 1.5 s later unless an earlier run recorded it,
     * otherwise refreshes ext at once, then starts HMS init and the push-token fetch. Either
     * branch leaves ext rebuilt, the delayed one inside message 1.
     */
    public void deviceActiveAndInitHuawei2() {

        if (!PreferenceUtils.getPrefBoolean("is_device_active", false)) {
            handler.sendEmptyMessageDelayed(1, 1500);
        } else {
            ext = getExtInfo(PackageUtils.buildExt(activity));
        }
        initHuawei();
        getToken();
    }

    /**
     * Shows the HMS floating buoy; intended for the host's onResume, and does nothing until
     * initSDK has set activity.
     */
    public void onResumeShowFloat() {
        if (activity != null) {
            BuoyClient buoyClient = Games.getBuoyClient(activity);
            buoyClient.showFloatWindow();
        }
    }

    /**
     * Hides the HMS floating buoy; intended for the host's onPause, and does nothing until initSDK
     * has set activity.
     */
    public void onPauseHideFloat() {
        if (activity != null) {
            //activity即游戏入口类对象
            BuoyClient buoyClient = Games.getBuoyClient(activity);
            buoyClient.hideFloatWindow();
        }
    }

    /**
     * Reports device activation with an empty JSON body. is_device_active is stored only on
     * success, so a failed request is sent again on the next launch through
     * deviceActiveAndInitHuawei2.
     */
    private void deviceActive() {
        String s = "{}";
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("appID", YDAccount.ydAppId);
            hashMap.put("json", URLEncoder.encode(s, "UTF-8"));
            hashMap.put("ext", URLEncoder.encode(getExtInfo(ext), "UTF-8"));
            // The signature is computed from the unencoded JSON and ext, while the map holds their
            // URL-encoded copies for sending.
            hashMap.put("sign", URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId, s, getExtInfo(ext), YDAccount.ydOpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("hz", "deviceActive start ext : " + getExtInfo(ext));
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_DEVICE_ACTIVE, PackageUtils.mapToString(hashMap), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                PreferenceUtils.setPrefBoolean("is_device_active", true);
                Log.e("hz", "is_device_active content:" + content);
            }

            @Override
            public void onFail(String content) {
            }
        });
    }

    /**
     * Saves price, name and reserved params as JSON under orderId, so the backend reply in
     * getPayOrderId can find them again by cpOrderNo; the backend must therefore return this
     * orderId as cpOrderNo. callbackUrl is left as it was.
     */
    public void pay(String orderId, String orderName, String userId, String productNo, int price, String reParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price", price);
            jsonObject.put("orderName", orderName);
            jsonObject.put("reservedParams", reParams);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String content = jsonObject.toString();
        PreferenceUtils.setPrefString(orderId, content);
        Log.e("hz", "orderId:" + orderId + "   " + content);
        getPayOrderId(orderId, orderName, userId, productNo, price, reParams);
    }

    /**
     * Same as the six-argument pay, except that it first replaces callbackUrl, which getPayOrderId
     * puts in the order request.
     */
    public void pay(String orderId, String orderName, String userId, String productNo, int price, String reParams, String cpcallbackUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price", price);
            jsonObject.put("orderName", orderName);
            jsonObject.put("reservedParams", reParams);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        callbackUrl = cpcallbackUrl;
        String content = jsonObject.toString();
        PreferenceUtils.setPrefString(orderId, content);
        Log.e("hz", "orderId:" + orderId + "   " + content);
        getPayOrderId(orderId, orderName, userId, productNo, price, reParams);
    }

    public void exit() {

    }

    /**
     * Opens Huawei sign-in if init has succeeded; otherwise the call only reruns initHuawei and
     * starts no sign-in.
     */
    public void login() {
        loginHuawei();
    }

    /**
     * Only notifies the game of an account switch; no Huawei sign-out or field reset happens, so
     * the user ids keep their values until the next login overwrites them.
     */
    public void loginOut() {
        mYDCallBack.onSwitchAccount();
    }

    /**
     * Stores the raw role JSON first, so getPayOrderId can read zoneid and roleid even if the
     * report below fails. createRole or "2" maps to 1, enterServer or "1" to 0, levelUp or "3" to
     * 2, and any other type returns with no report. A missing required key makes getString or
     * getInt throw, and the catch only logs.
     */
    public void onEventCreateRole(String content) {
        int type;
        PreferenceUtils.setPrefString("role_info", content);
        JSONObject contentObj;
        try {
            contentObj = new JSONObject(content);
            String ydTypr = contentObj.getString("type");
            if (ydTypr.equals("createRole")) {
                type = 1;
            } else if (ydTypr.equals("enterServer")) {
                type = 0;
            } else if (ydTypr.equals("levelUp")) {
                type = 2;
            } else if (ydTypr.equals("1")) {
                type = 0;
            } else if (ydTypr.equals("2")) {
                type = 1;
            } else if (ydTypr.equals("3")) {
                type = 2;
            } else {
                return;
            }
            String gendertype = contentObj.getString("gender");
            int gender = 0;
            // The gender string 男 maps to 1 and 女 to 2; anything else sends 0.
            if (gendertype.equals("男")) {
                gender = 1;
            } else if (gendertype.equals("女")) {
                gender = 2;
            }

            HashMap hashMap = new HashMap();
            hashMap.put("actionType", type);
            hashMap.put("appID", YDAccount.ydAppId);
            hashMap.put("openId", ydOpenId);
            hashMap.put("uid", ydUid);
            hashMap.put("zoneId", contentObj.getInt("zoneid"));
            hashMap.put("zoneName", contentObj.getString("zonename"));
            hashMap.put("roleId", contentObj.getString("roleid"));
            hashMap.put("roleName", contentObj.getString("rolename"));
            hashMap.put("roleLevel", contentObj.getInt("rolelevel"));
            hashMap.put("vipLevel", contentObj.getInt("vip"));
            hashMap.put("gender", gender);
            hashMap.put("powerValue", contentObj.getLong("power"));
            // An explicit rolecreatetime is sent when present; without it a timestamp is added
            // only for type 1, using the device clock in milliseconds.
            if (contentObj.has("rolecreatetime")) {
                hashMap.put("createRoleTimestamp", contentObj.getLong("rolecreatetime"));
            } else {
                if (type == 1) {
                    hashMap.put("createRoleTimestamp", System.currentTimeMillis());
                }
            }
            hashMap.put("channelId", channelId);
            hashMap.put("ext", getExtInfo(ext));
            // The sign covers zoneName and roleName before encoding; the next two lines encode
            // them only for sending, so reordering them would change what is signed.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(hashMap), YDAccount.ydOpenKey));
            hashMap.put("zoneName", URLEncoder.encode(hashMap.get("zoneName").toString(), "UTF-8"));
            hashMap.put("roleName", URLEncoder.encode(hashMap.get("roleName").toString(), "UTF-8"));
            Log.e("hz", "CREATE_ROLE:" + PackageUtils.mapToString(hashMap));

            ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_CREATE_ROLE, PackageUtils.mapToString(hashMap) + "&sign=" + sign, new RequestCallback() {
                @Override
                public void onSuccess(String content) {
                    Log.e("hz", "content:" + content);
                }

                @Override
                public void onFail(String content) {

                }
            });

        } catch (Exception e1) {
            Log.e("hz", "createRole error!");
        }
    }

    /**
     * Builds the order JSON from the Huawei identity, backend uid, product number and stored role
     * info and sends it signed. The reply's cpOrderNo finds the details saved by pay, and checkout
     * opens with pricingPoint as product id and orderNo as payload.
     */
    private void getPayOrderId(String orderId, String orderName, String userId, String productNo, int price, String reParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo", orderId);
            jsonObject.put("openUserId", hwUserId);
            jsonObject.put("unionId", hwUnionId);
            jsonObject.put("nickName", hwUserName);
            jsonObject.put("productNo", productNo);
            jsonObject.put("appCode", SdkConfig.APPID);
            // amount is sent as text, e.g. price 600 becomes "600"; simpleCode carries
            // SdkConfig.CHANNEL, not the resolved channelId.
            jsonObject.put("amount", ""+price);
            jsonObject.put("simpleCode", SdkConfig.CHANNEL);
            jsonObject.put("callbackUrl", callbackUrl);
            jsonObject.put("uid", ydUid);
            jsonObject.put("goodsId", "");
            jsonObject.put("reservedParams", reParams);
            String userInfo = PreferenceUtils.getPrefString("role_info", "");
            // Without stored role info the order carries no zoneId or roleId.
            if (TextUtils.isEmpty(userInfo)) {

            } else {
                JSONObject contentObj = new JSONObject(userInfo);
                if (contentObj.has("zoneid")) {
                    jsonObject.put("zoneId", contentObj.getInt("zoneid"));
                    Log.e("hz", "submitOrder zoneId:" + contentObj.getInt("zoneid"));
                }
                if (contentObj.has("roleid")) {
                    jsonObject.put("roleId", contentObj.getString("roleid"));
                    Log.e("hz", "submitOrder roleId:" + contentObj.getString("roleid"));
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String content = jsonObject.toString();

        HashMap hashMap = new HashMap();
        try {

            hashMap.put("appID", YDAccount.ydAppId);
            // As in deviceActive, the signature uses the raw order JSON and ext while the map
            // holds encoded copies.
            hashMap.put("json", URLEncoder.encode(content, "UTF-8"));
            hashMap.put("ext", URLEncoder.encode(getExtInfo(ext), "UTF-8"));
            hashMap.put("sign", URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId, content, getExtInfo(ext), YDAccount.ydOpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("hz", "getPayOrderId ext : " + getExtInfo(ext));
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_GETORDER, PackageUtils.mapToString(hashMap), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                Log.e("hz", "content:" + content);
                try {
                    JSONObject contentObj = new JSONObject(content);
                    String orderNo = contentObj.getString("orderNo");
                    String cpOrderNo = contentObj.getString("cpOrderNo");
                    String pricingPoint = contentObj.getString("pricingPoint");
                    // If nothing was saved under cpOrderNo, parsing the empty default throws
                    // JSONException, the catch only logs, and checkout does not open.
                    String payContent = PreferenceUtils.getPrefString(cpOrderNo, "");
                    JSONObject payObj = new JSONObject(payContent);
                    int amount = payObj.getInt("price");
                    String productName = payObj.getString("orderName");
                    String reservedParams = payObj.getString("reservedParams");
                    if (TextUtils.isEmpty(reservedParams)) {
                    }
                    startHuaweiPay(pricingPoint, orderNo);
                } catch (JSONException e1) {
                    Log.e("hz", "e:" + e1.toString());
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(String content) {

            }
        });
    }

    /**
     * Creates a purchase intent for product pdid with price type 0 and orderID as developer
     * payload, which ties the Huawei purchase to the backend order. If the result has a
     * resolution, checkout opens with request code 6666, which onActivityResult handles; failures
     * only read the error status.
     */
    public void startHuaweiPay(String pdid, String orderID) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(pdid);
        req.setPriceType(0);
        req.setDeveloperPayload(orderID);
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        // Open the checkout page.
                        status.startResolutionForResult(activity, 6666);
                    } catch (IntentSender.SendIntentException exp){
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                } else {
                    //Other external errors
                }
            }
        });
    }

    /**
     * Initialises the Huawei game service with the game auth params and an anti-addiction callback
     * that asks the game to switch account, then sets up analytics reporting. Success sets
     * isInitSuccess and sends "200" to the game.
     */
    private void initHuawei() {
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);
        Task<Void> initTask = appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                Log.e("hz", "根据防沉迷政策，您将退出游戏");
                mYDCallBack.onSwitchAccount();
            }
        }));
        initTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("hz", "init success and checkUpdate");
                isInitSuccess = true;
                mYDCallBack.onInitResult("200");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("hz", "init failed, " + e.getMessage());
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException)e;
                    int errCode = apiException.getStatusCode();
                    Log.e("hz", "init failed, statusCode" + apiException.getStatusCode());
                    // For 7401 the toast says the user did not accept the privacy terms; the
                    // failure is reported before the host activity finishes and the process is
                    // killed, so its request and onLoginResult are issued first.
                    if (errCode == 7401) {
                        Toast.makeText(activity, "用户未同意华为联运隐私协议,游戏即将退出", Toast.LENGTH_LONG).show();
                        reportFailLogin(""+errCode, "用户未同意华为联运隐私协议,游戏即将退出");

                        YDAccount.ydActivity.finish();
                        Process.killProcess(Process.myPid());
                    } else if(errCode == 907135003) {
                        Toast.makeText(activity, "需要安装或者更新华为移动服务HMS Core才可进入游戏", Toast.LENGTH_LONG).show();
                        isInitSuccess = true;
                        mYDCallBack.onInitResult("200");
                        reportFailLogin(""+errCode, "需要安装或者更新华为移动服务HMS Core才可进入游戏");
                    }

                }
            }
        });

        HiAnalyticsTools.enableLog();

        HiAnalyticsInstance instance = HiAnalytics.getInstance(activity);
        instance.setUserProfile("userKey", "value");
        // Both policies are applied together: data is reported when the app moves to the
        // background and by the scheduled policy with threshold 600.
        ReportPolicy moveBackgroudPolicy = ReportPolicy.ON_MOVE_BACKGROUND_POLICY;
        ReportPolicy scheduledTimePolicy = ReportPolicy.ON_SCHEDULED_TIME_POLICY;
        scheduledTimePolicy.setThreshold(600L);
        Set<ReportPolicy> policies = new HashSet<>();
        policies.add(scheduledTimePolicy);
        policies.add(moveBackgroudPolicy);
        instance.setReportPolicies(policies);
    }

    /**
     * Sends the Huawei identity and channel to the backend login endpoint. On success it stores
     * the backend uid, user name and openId, may replace the channel, gives the game a login JSON,
     * and then starts purchase sync, the push-token upload, the notice check and, for isTurnClient
     * 0, the floating view.
     */
    private void reportLogin(String token) {
        String content = "";
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("appID", YDAccount.ydAppId);
            hashMap.put("ext", getExtInfo(ext));
            // nickName is encoded here before signing and again just below, so the sign covers the
            // name encoded once and the request carries it encoded twice.
            hashMap.put("nickName", URLEncoder.encode(hwUserName, "UTF-8"));
            hashMap.put("simpleCode", SdkConfig.CHANNEL);
            hashMap.put("openUserId", hwUserId);
            hashMap.put("unionId", hwUnionId);
            hashMap.put("channelId", channelId);
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(hashMap), YDAccount.ydOpenKey));
            String neckname = URLEncoder.encode(hashMap.get("nickName").toString(), "UTF-8");
            hashMap.put("nickName", neckname);
            content = PackageUtils.mapToString(hashMap) + "&sign=" + sign;
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.e("hz", "content : " + content);
        ControlModel.getInstance().toLogin(SdkConfig.ACTIONG_REPORTLOGIN, content, new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                Log.e("hz", "content:" + content);
                try {
                    JSONObject contentObj = new JSONObject(content);
                    ydUid = contentObj.getString("uid");
                    ydUserName = contentObj.getString("userName");
                    ydOpenId = contentObj.getString("openId");
                    String authState = contentObj.getString("authState");
                    String birthday = contentObj.getString("birthday");
                    String token = contentObj.getString("token");
                    // A channelId in the reply overrides the local one and is cached as
                    // media_channel, which getHuaweiChannel prefers on later launches.
                    if (contentObj.has("channelId")) {
                        String channelIdtmp = contentObj.getString("channelId");
                        if (!TextUtils.isEmpty(channelIdtmp)) {
                            channelId = channelIdtmp;
                            PreferenceUtils.setPrefString("media_channel", channelIdtmp);
                        }
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", ydUid);
                        jsonObject.put("key", ydUserName);
                        jsonObject.put("openId", ydOpenId);
                        jsonObject.put("authState", authState);
                        jsonObject.put("birthday", birthday);
                        // age is always 0 and channelId is SdkConfig.CHANNEL, not the resolved
                        // value in the field.
                        jsonObject.put("age", 0);
                        jsonObject.put("token", token);
                        jsonObject.put("channelId", SdkConfig.CHANNEL);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("hz", "hauwei 优点登录失败");
                        reportFailLogin("0001", "优点登录失败");
                    }
                    // The game gets the result before purchase sync and the push-token upload
                    // start. If uid, userName, openId, authState, birthday or token is missing,
                    // getString throws before this line and the outer catch only prints.
                    mYDCallBack.onLoginResult(jsonObject.toString());
                    getPurchaseHistory();
                    // The token is sent only if the getToken thread has already stored it;
                    // otherwise this call returns early, and no other place in this class calls
                    // it.
                    sendRegTokenToServer();
                    YDTool.getNoticeInfo(YDAccount.ydAppId, YDAccount.ydOpenKey, YDAccount.getInstance().getChannelInfo(), new OnResultListener() {
                        @Override
                        public void onResult(int code, String content) {
                            if (code==1){
                                YDTool.showNoticeDialog(activity,content);
                            }
                        }
                    });
                    // isTurnClient 0 creates the floating view, whose success callback switches
                    // account by calling loginOut and then login.
                    if (contentObj.has("isTurnClient")) {
                        int isTurnClient = contentObj.getInt("isTurnClient");
                        if (isTurnClient == 0) {
                            Log.e("hz", "FloatView.getInstance:");
                            mFloatViewInstance = FloatView.getInstance(activity, YDAccount.ydAppId, YDAccount.ydOpenKey, ydUid, SdkConfig.CHANNEL, new RequestCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    loginOut();
                                    login();
                                }

                                @Override
                                public void onFail(String s) {

                                }
                            });
                            Log.e("hz", "mainHandler.sendEmptyMessage 1");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The failure body must be JSON with statusCode and message; anything else is only
            // printed and no result reaches the game.
            @Override
            public void onFail(String content) {
                Log.e("hz", "error:" + content);
                JSONObject contentObj;
                try {
                    contentObj = new JSONObject(content);
                    int errorCode = contentObj.getInt("statusCode");
                    String errorInfo = contentObj.getString("message");
                    Toast.makeText(activity, "登录异常 错误码:" + errorCode + "  错误信息:" + errorInfo, Toast.LENGTH_LONG).show();
                    reportFailLogin("" + errorCode, errorInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows a hint toast for the eight codes listed, reports the failure with channel and ext, and
     * then passes a failure JSON to the game through onLoginResult.
     */
    private void reportFailLogin(String type, String info) {
        if (type.equals("2012")) {
            Toast.makeText(activity, "请重试，完成游戏授权", Toast.LENGTH_LONG).show();
        } else if (type.equals("7021")) {
            Toast.makeText(activity, "请重试，完成实名认证", Toast.LENGTH_LONG).show();
        } else if (type.equals("7013")) {
            Toast.makeText(activity, "请重试，完成华为帐号登录", Toast.LENGTH_LONG).show();
        } else if (type.equals("7004")) {
            Toast.makeText(activity, "请重试，完成登录", Toast.LENGTH_LONG).show();
        } else if (type.equals("7002")) {
            Toast.makeText(activity, "请检查网络，检查应用市场客户端服务地设置是否正确", Toast.LENGTH_LONG).show();
        } else if (type.equals("2900")) {
            Toast.makeText(activity, "请检查网络（不要设置代理）", Toast.LENGTH_LONG).show();
        } else if (type.equals("2005")) {
            Toast.makeText(activity, "授权过程中发生网络错误，请检查网络后重试", Toast.LENGTH_LONG).show();
        } else if (type.equals("2001")) {
            Toast.makeText(activity, "能力不支持（受软硬件能力限制，某些能力可能不支持）", Toast.LENGTH_LONG).show();
        }


        String content = "";
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("appID", YDAccount.ydAppId);
            hashMap.put("ext", getExtInfo(ext));
            hashMap.put("type", type);
            hashMap.put("info", info);
            hashMap.put("channelId", channelId);
            // info is signed raw and encoded only afterwards, for sending.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(hashMap), YDAccount.ydOpenKey));
            hashMap.put("info", URLEncoder.encode(info, "UTF-8"));
            content = PackageUtils.mapToString(hashMap) + "&sign=" + sign;
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.e("hz", "reportFailLogin type:" + type);
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_FAIL_LOGIN, content, new RequestCallback() {
            @Override
            public void onSuccess(String content0) {
                Log.e("hz", "content:" + content0);
            }

            @Override
            public void onFail(String content0) {
                Log.e("hz", "error:" + content0);
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            // type must be numeric because parseInt sits outside any NumberFormatException
            // handler; "0001" becomes code 1.
            jsonObject.put("code",Integer.parseInt(type));
            jsonObject.put("msg",info);
            jsonObject.put("uid","");
            jsonObject.put("key","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mYDCallBack.onLoginResult(jsonObject.toString());
    }

    /**
     * Lists owned purchases of price type 0 and sends each one with its signature to the backend
     * check, which consumes those it confirms.
     */
    public void getPurchaseHistory() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A null result or list means nothing to check. The data and signature lists are
                // read by the same index, so they must have equal length; an encoding error skips
                // that one purchase.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                           HashMap hashMap = new HashMap();
                            hashMap.put("inAppPurchaseData", URLEncoder.encode(inAppPurchaseData, "UTF-8"));
                            hashMap.put("dataSignature", URLEncoder.encode(inAppSignature, "UTF-8"));
                            Log.e("hz", "getPurchaseHistory:" + hashMap);
                            toCheckHuawei(PackageUtils.mapToString(hashMap));
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                } else {
                    // Other external errors
                }
            }
        });
    }

    /**
     * Opens account sign-in with an authorization code requested, using request code 3000 so
     * onActivityResult routes the result to handleSignInResult; before init has succeeded it only
     * reruns initHuawei.
     */
    private void loginHuawei() {
        Log.e("hz", "loginHuawei");
        if (isInitSuccess) {
            Log.e("hz", "isInitSuccess = " + isInitSuccess + "  tologin");
        AccountAuthParams mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
        AccountAuthService mAuthService = AccountAuthManager.getService(activity, mAuthParam);
        activity.startActivityForResult(mAuthService.getSignInIntent(), 3000);
        } else {
            Log.e("hz", "isInitSuccess = " + isInitSuccess + "  Init again");
            initHuawei();
        }
    }


    /**
     * Fetches the game player, sets the union id, and fills player id and name only where
     * currentPlayerInfo left them empty, then reports the login. Codes 7400 and 7018 rerun init
     * before the failure is reported; failures that are not ApiException are ignored.
     */
    private void getGamePlayer() {
        Task<Player> task = Games.getPlayersClient(activity).getGamePlayer(true);
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                hwUnionId = player.getUnionId();
                String openId = player.getOpenId();
                if (TextUtils.isEmpty(hwUserId)) {
                    hwUserId = player.getPlayerId();
                }
                if (TextUtils.isEmpty(hwUserName)) {
                    hwUserName = player.getDisplayName();
                }
                String accessToken = player.getAccessToken();
                Log.e("hz", "displayName: " + hwUserName);
                Log.e("hz", "unionId: " + hwUnionId);
                Log.e("hz", "openId: " + openId);
                Log.e("hz", "playerId: " + hwUserId);
                reportLogin(accessToken);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    String result = "" + ((ApiException) e).getStatusCode();
                    String msg = "" + ((ApiException) e).getMessage();
                    if (7400 == ((ApiException) e).getStatusCode() || 7018 == ((ApiException) e).getStatusCode()) {
                        initHuawei();
                    }
                    reportFailLogin(result, msg);
                }

            }
        });
    }

    /**
     * Reads the current player, overwriting the stored name and id, then goes on to getGamePlayer.
     * On failure 7400 restarts sign-in; other codes, 7018 also rerunning init, show a toast and
     * are reported. A failure that is not ApiException leaves result 0, so code 0 is reported.
     */
    private void currentPlayerInfo() {
        playersClient = Games.getPlayersClient(activity);
        Task<Player> task = playersClient.getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                hwUserName = player.getDisplayName();
                hwUserId = player.getPlayerId();
                Log.e("hz", "getPlayerInfo Success, player info hwUserId: " + hwUserId);
                Log.e("hz", "getPlayerInfo Success, player info hwUnionId: " + hwUnionId);
                Log.e("hz", "getPlayerInfo Success, player info: " + player.getDisplayName());
                getGamePlayer();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("hz", "hauwei 获取玩家信息失败");
                int result = 0;
                if (e instanceof ApiException) {
                    result = ((ApiException) e).getStatusCode();
                    Log.e("hz", "getPlayerInfo failed, status: " + ((ApiException) e).getStatusCode());
                }

                if (result == 7400) {
                    loginHuawei();
                    Log.e("hz", "loginHuawei again errorCode:" + result);
                } else {
                    if (result == 7018) {
                        initHuawei();
                    }
                    Toast.makeText(activity, "登录异常 错误码:" + result + "  错误信息:" + "获取玩家信息失败", Toast.LENGTH_LONG).show();
                    reportFailLogin("" + result, "获取玩家信息失败");
                }
            }
        });
        // Registered after the request starts: trial timeout switches account, and a failed
        // real-name check opens a blocking notice whose confirm button also switches account.
        playersClient.setGameTrialProcess(new GameTrialProcess() {
            @Override
            public void onTrialTimeout() {
                //   open login view and process game login again.
                mYDCallBack.onSwitchAccount();
                Log.e("hz", "onTrialTimeout");
            }

            @Override
            public void onCheckRealNameResult(boolean isHasRealName) {
                if (isHasRealName) {
                    Log.e("hz", "onCheckRealNameResult hasRealName");
                    //    game process
                } else {
                    //    game process, exit game
                    String info = "用户未实名认证，游戏将退出";
                    noticeDialog(info);
                }
            }
        });
    }

    /**
     * Handles request 3000. A null intent is only logged, success moves on to currentPlayerInfo,
     * 7400 restarts sign-in, and any other code is reported and shown, 13 with a hint to install
     * HMS. The failure exception is cast to ApiException without a check.
     */
    private void handleSignInResult(Intent data) {
        if (null == data) {
            Log.e("hz", "signIn intent is null");
            return;
        }
        Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
        if (authAccountTask.isSuccessful()) {
            AuthAccount authAccount = authAccountTask.getResult();
            Log.e("hz", "authAccount:" + authAccount.toString());
            currentPlayerInfo();
        } else {
            int errorCode = ((ApiException) authAccountTask.getException()).getStatusCode();
            Log.e("hz", "sign in failed:" + errorCode);
            if (errorCode == 7400) {
                loginHuawei();
                Log.e("hz", "loginHuawei again errorCode:" + errorCode);
            } else {
                reportFailLogin("" + errorCode, "登录或者授权失败");
                if (errorCode == 2012) {
                    Toast.makeText(activity, "登录异常 错误码:" + errorCode + "  错误信息:" + ((ApiException) authAccountTask.getException()).getMessage(), Toast.LENGTH_LONG).show();
                } else if (errorCode == 13) {
                    Toast.makeText(activity, "登录异常 错误码:" + errorCode + "  错误信息:" + "请安装HMS", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "登录异常 错误码:" + errorCode + "  错误信息:" + ((ApiException) authAccountTask.getException()).getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The host must forward its activity results here; 3000 and 6666 match the codes used in
     * loginHuawei and startHuaweiPay.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (3000 == requestCode) {
            handleSignInResult(data);
        } else if (requestCode == 6666) {
            if (data == null) {
                Toast.makeText(activity, "data is null", Toast.LENGTH_SHORT).show();
                Log.e("onActivityResult", "data is null");
                return;
            }
            // Process the payment result returned from data.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            // 0 sends the signed purchase to the backend check; -1, 1 and 60051 show the code and
            // re-read owned purchases so unconsumed ones are checked again; 30101 asks the user to
            // log in again before ordering.
            switch(purchaseResultInfo.getReturnCode()) {
                case 0:
                    // Obtain the payment information.
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    // verify signature of payment result.
                    try {
                       HashMap hashMap = new HashMap();
                        hashMap.put("inAppPurchaseData", URLEncoder.encode(inAppPurchaseData, "UTF-8"));
                        hashMap.put("dataSignature", URLEncoder.encode(inAppPurchaseDataSignature, "UTF-8"));
                        Log.e("hz", "params:" + hashMap);
                        toCheckHuawei(PackageUtils.mapToString(hashMap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // User cancels payment.
                case 60000:
                    break;
                case -1:
                case 1:
                case 60051:
                    // sync purchase data.
                    Log.e("hz", "getPurchaseHistory");
                    Toast.makeText(activity, "支付结果业务码:" + purchaseResultInfo.getReturnCode(), Toast.LENGTH_SHORT).show();
                    getPurchaseHistory();
                    break;
                case 30101:
                    Toast.makeText(activity, "支付异常，请重新登陆再下单", Toast.LENGTH_SHORT).show();
                    break;
                // Other payment errors.
                default:
                    Toast.makeText(activity, "支付结果业务码:" + purchaseResultInfo.getReturnCode(), Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if(requestCode == 8888) {
            IapClientHelper.parseRespCodeFromIntent(data);
        } else {
            Log.e("TAG", "unknown requestCode in onActivityResult");
        }
    }

    /**
     * Posts purchase data and signature to the backend. Only result "0" with a non-empty
     * purchaseToken leads to consumption; any other reply leaves the purchase owned, so
     * getPurchaseHistory finds it on a later login.
     */
    public void toCheckHuawei(String params) {
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_CHECK, params, new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                Log.e("hz", "content:" + content);
                JSONObject contentObj;
                try {
                    contentObj = new JSONObject(content);
                    String result = contentObj.getString("result");
                    String purchaseToken = contentObj.getString("purchaseToken");
                    if (result.equals("0") && !TextUtils.isEmpty(purchaseToken)) {
                        consumePurchase(purchaseToken);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFail(String content) {

            }
        });

    }

    /**
     * Accepts a bare token or a full purchase-data JSON: if the string parses as InAppPurchaseData
     * the inner token is used, otherwise the JSONException is swallowed and the string is sent as
     * it is.
     */
    public void consumePurchase(String purchaseToken) {
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(purchaseToken);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                Log.e("hz", "consumePurchase Success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException)e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                } else {
                    //Other external errors
                }
            }
        });
    }

    /**
     * Adds YDAccountUserId, channelId and callback to the given ext JSON and keeps oaid in step
     * with preferences. A non-empty oaid is saved; an empty one is replaced by the saved value, so
     * '{"oaid":""}' with "abc" saved returns oaid "abc". The final assignment changes only the
     * parameter, so callers must keep the returned string, and input that is not JSON or lacks
     * oaid comes back unchanged.
     */
    public String getExtInfo(String ext) {
        try {
            JSONObject jsonObject = new JSONObject(ext);
            jsonObject.put("YDAccountUserId", ydUid);
            jsonObject.put("channelId", channelId);
            jsonObject.put("callback", callback);
            String oaid = jsonObject.getString("oaid");
            if(TextUtils.isEmpty(oaid)) {
                String oaidTmp = PreferenceUtils.getPrefString("oaid", "");
                jsonObject.put("oaid", oaidTmp);
                Log.e("hz", "oaid isEmpty reset: " + oaidTmp);
            } else {
                PreferenceUtils.setPrefString("oaid", oaid);
                Log.e("hz", "save oaid" + oaid);
            }
            ext =jsonObject.toString();
        } catch (JSONException e) {
            Log.e("hz", "getExtInfo parse ext info error!");
        }
        return ext;
    }

    /**
     * HmsInstanceId.getToken blocks, so it runs on a new thread; the token is stored in pushToken
     * for sendRegTokenToServer.
     */
    private void getToken() {
        // 创建一个新线程
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = SdkConfig.APPID;
                    String tokenScope = "HCM";
                    String token = HmsInstanceId.getInstance(activity).getToken(appId, tokenScope);
                    String aaid = HmsInstanceId.getInstance(activity).getAAID();
                    Log.e("hz","get token: " + token );
                    pushToken  = token;
                } catch (ApiException e) {
                    Log.e("hz","get token failed, " + e );
                }
            }
        }.start();
    }

    /**
     * Signs the app id, backend uid, channel and push token and posts them; the reply is ignored.
     */
    private void sendRegTokenToServer() {
        if(TextUtils.isEmpty(pushToken)) {
            Log.e("hz","pushToken is empty, return");
            return;
        }

        String content = "";
        HashMap hashMap = new HashMap();
        try {

            hashMap.put("appID", YDAccount.ydAppId);
            hashMap.put("uid", ydUid);
            hashMap.put("channel", channelId);
            hashMap.put("token", pushToken);
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(hashMap), YDAccount.ydOpenKey));
            content = PackageUtils.mapToString(hashMap) + "&sign=" + sign;
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.e("hz", "sending token to server: " + content);
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_PUSHTOKEN, content, new RequestCallback() {
            @Override
            public void onSuccess(String content0) {
            }

            @Override
            public void onFail(String content0) {
            }
        });
    }

    /**
     * Written by the getToken thread and read on login success; empty until the token arrives.
     */
    public String pushToken = "";
    /**
     * Set back to true when the notice dialog is confirmed.
     */
    public Boolean isFirstTime = true;
    /**
     * Shows a centered, non-cancelable message on YDAccount.ydActivity, replacing any earlier
     * dialog; confirming it dismisses it and asks the game to switch account. Nothing is shown
     * once that activity is destroyed.
     */
    public void noticeDialog(String info) {
        if (!YDAccount.ydActivity.isDestroyed()){
            if (myDialog != null) {
                myDialog.dismiss();
                Log.e("hz","noticeDialog dismiss");
            }

            ResUtils.setPkgName(YDAccount.ydActivity, YDAccount.ydActivity.getPackageName());
            myDialog = new InfoDialog(YDAccount.ydActivity);
            Window localWindow = myDialog.getWindow();
            WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
            localWindow.setGravity(Gravity.CENTER);
            localWindow.setAttributes(localLayoutParams);
            localWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setMessage(info);
            // Neither outside taps nor back can close it, so the confirm button is the only way
            // out.
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setCancelable(false);

            myDialog.setYesOnclickListener("确  认", new InfoDialog.onYesOnclickListener() {
                @Override
                public void onYesOnclick() {
                    myDialog.dismiss();
                    mYDCallBack.onSwitchAccount();
                    isFirstTime = true;
                }
            });
            myDialog.show();
        }


    }

}
