/*
 * Gives the game one entry point for lifecycle, login, payment, role-data and permission calls,
 * which it forwards to BraviTorSDK. Its login callback turns account results into a JSON string
 * with "uid" and "key" for YDCallBack. init stores the activity, app id, key and callback in
 * static fields, starts an update check and then initialises BraviTorSDK. exit, the dialogs and
 * the update paths read those statics. The update callback caches the upgrade info so that
 * checkUpdatePop can show the dialog again later.
 */
package com.bravitor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.u8.sdk.SdkConfig;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static facade over BraviTorSDK. The static fields are filled only by init, so init must run
 * before login, exit, checkUpdate or any login callback.
 */
public class YDAccount {
    /**
     * This is the fallback when the update intent lacks "status" or "failcause", so the log shows
     * -1 for absent values.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * The instance is created on the first getInstance call and reused afterwards.
     */
    private static YDAccount instance;
    
        
    /**
     * init writes these four statics. Until it runs they are null, and exit logs a message instead
     * of showing its dialog.
     */
    public static String ydOpenKey ;
    public static String ydAppId ;
    public static Activity ydActivity;
    public static YDCallBack mYDCallBack;
    /**
     * Holds the upgrade info from the last update check that found one. checkUpdatePop hands it to
     * showUpdateDialog, and it stays null until such a check completes.
     */
    public static ApkUpgradeInfo apkUpgradeInfo;

    /**
     * On success, uid and accountName go under "uid" and "key". Cancel and error both send
     * {"uid":"","key":""}, so the game always gets the same shape, and the error type and code are
     * dropped. Every path reads the static mYDCallBack, so init must have run first.
     */
    YDAccountCallback mYDAccountCallback = new YDAccountCallback() {
        @Override
        public void onSuccess(int type, YDAccountModel account) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("uid", account.uid);
                obj.put("key", account.accountName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("hz", "onLoginResult:" + obj.toString());
            mYDCallBack.onLoginResult(obj.toString());
        }

        @Override
        public void onCancel() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("uid", "");
                obj.put("key", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mYDCallBack.onLoginResult(obj.toString());
        }

        @Override
        public void onError(int type, int errorCode, String errorMsg) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("uid", "");
                obj.put("key", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mYDCallBack.onLoginResult(obj.toString());
        }
    };

    private YDAccount(){}
    public static  YDAccount getInstance()
    {
        if(instance == null)
        {
            instance = new YDAccount();
        }
        return instance;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }
    
    /**
     * Only asks for confirmation. The process ends only if the player presses the confirm button.
     */
    public void exit() {    
    	if(ydActivity != null){   
    		exitDialog();
    	}else{
    		Log.e("hz","ydActivity = null ");
    	}
    }

    public String getChannelInfo() {
        Log.e("hz","getChannelInfo :" + SdkConfig.CHANNEL);
        return SdkConfig.CHANNEL;
    }
    /**
     * The context is ignored; both overloads return SdkConfig.CHANNEL.
     */
    public String getChannelInfo(Context context) {
        Log.e("hz","getChannelInfo :" + SdkConfig.CHANNEL);
        return SdkConfig.CHANNEL;
    }
    

    public void submitExtraData(String userInfo) {
        Log.e("hz", "userInfo:"+userInfo);
        BraviTorSDK.getInstance().onEventCreateRole(userInfo);
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        BraviTorSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The statics are stored first because checkUpdate reads ydActivity. The update check is
     * started before BraviTorSDK.initSDK.
     */
    public void init(final Activity activity, String appId, String appKey, YDCallBack ydCallBack) {
    	mYDCallBack = ydCallBack;
    	ydActivity = activity;
    	ydAppId = appId;
    	ydOpenKey = appKey;
        checkUpdate();
        BraviTorSDK.getInstance().initSDK(ydActivity,mYDCallBack);
    }
    /**
     * Only logs the id it is given; initReYun and initTouTiaoData below do the same.
     */
    public void initDataEye(Activity activity, String dataEyeAPPID) {
        String channelInfo = SdkConfig.CHANNEL;
        Log.e("hz","dataEyeId = " +dataEyeAPPID);
    }

    public void initReYun(Activity activity, String reYunAppKey) {
        Log.e("hz","reYunAppKey: "+reYunAppKey);

    }
    public void initTouTiaoData(Activity activity, int touTiaoAppId) {
        String channelInfo = SdkConfig.CHANNEL;
        Log.e("hz","touTiaoId = " +touTiaoAppId);
    }

    /**
     * The activity argument is not passed on, and the login result is not returned here.
     */
    public void login(Activity activity) {
        BraviTorSDK.getInstance().login();
    }

    public void goRealName(Activity activity) {

    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
    	BraviTorSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    public void onPause(Activity activity) {
    	//悬浮球 onPause
    	BraviTorSDK.getInstance().onPauseHideFloat();
    }
    public void onResume(Activity activity) {
    	//悬浮球 onResume
    	BraviTorSDK.getInstance().onResumeShowFloat();
    	
    }

    public void logout(Activity activity) {
    	BraviTorSDK.getInstance().loginOut();
    }

    /**
     * Always returns false, whatever userId is.
     */
    public boolean bindGameUserId(String userId){
    	return false;
    	
    }

    /**
     * ctx and gameName are not forwarded. The overload below also passes callbackUrl.
     */
    public void pay(final Context ctx,
                           String order,
                           String payPara,
                           String roleId, String itemId, int price,
                           String extension, String gameName) {
        BraviTorSDK.getInstance().pay(order,payPara,roleId,itemId,price,extension);
    }
    
    public void pay(final Context ctx,
                    String order,
                    String payPara,
                    String roleId, String itemId, int price,
                    String extension, String gameName, String callbackUrl) {
        BraviTorSDK.getInstance().pay(order,payPara,roleId,itemId,price,extension,callbackUrl);
    }

    public void exitDialog(){
		AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(ydActivity);    //new出一个弹出框  
		alterDiaglog.setTitle("是否退出游戏");        //设置弹出框的标题  
		alterDiaglog.setMessage("大佬再玩一会吧 ~~~");        //设置提示内容  
		// Finishing the activity comes before killing this app's own process, so no code after the
		// kill call runs.
		alterDiaglog.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {        //确定按钮被点击后，关闭页面并结束进程  
			public void onClick(DialogInterface dialog, int which) {  
				ydActivity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}  
		});  
		alterDiaglog.setNegativeButton("再玩一会", new DialogInterface.OnClickListener(){  
			public void onClick(DialogInterface dialog, int which) {      //取消按钮被点击后，什么都不做  
			}  
		});  
		AlertDialog dialog = alterDiaglog.create(); //创建Dialog  
		dialog.show();  
    }





    /**
     * Receives the update SDK's result. It uses the static ydActivity for the update client and
     * the dialog.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private Activity apiActivity;

        private UpdateCallBack(Activity activity){
            this.apiActivity = activity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // These keys are read from the result intent, and a missing int falls back to
                // DEFAULT_VALUE.
                int status = intent.getIntExtra("status", DEFAULT_VALUE);
                int rtnCode = intent.getIntExtra("failcause", DEFAULT_VALUE);
                String rtnMessage = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // Only an ApkUpgradeInfo payload counts as a found update. It is cached for
                // checkUpdatePop and its dialog is shown at once, with true as the third argument.
                if (info instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                    apkUpgradeInfo = upgradeInfo;
                    AppUpdateClient client = JosApps.getAppUpdateClient(YDAccount.ydActivity);
                    client.showUpdateDialog(YDAccount.ydActivity, upgradeInfo, true);
                    Log.e("hz", "checkUpdatePop success");
                }
                // status is the update search result.
                Log.e("hz", "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
            }
        }

        /**
         * This and the two store-error callbacks below only log.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {
            Log.e("hz", "info not instanceof ApkUpgradeInfo");
            Log.e("hz", "check update failed");
        }


        @Override
        public void onMarketStoreError(int storeError) {
            Log.e("hz", "check update failed");
        }

        @Override
        public void onUpdateStoreError(int storeError) {
            Log.e("hz", "check update failed");
        }


    }

    /**
     * Needs ydActivity set; init calls it right after storing the statics.
     */
    public void checkUpdate() {
        AppUpdateClient client = JosApps.getAppUpdateClient(ydActivity);
        client.checkAppUpdate(ydActivity, new UpdateCallBack(ydActivity));
    }
    /**
     * Re-shows the dialog for the cached info and passes judge as the third argument. If no check
     * has found an update, apkUpgradeInfo is still null here.
     */
    public void checkUpdatePop(boolean judge) {
        AppUpdateClient client = JosApps.getAppUpdateClient(ydActivity);
        client.showUpdateDialog(ydActivity, apkUpgradeInfo, judge);
        Log.e("hz", "checkUpdatePop success");
    }
}
