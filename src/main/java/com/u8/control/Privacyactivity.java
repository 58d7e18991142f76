/*
 * Gates entry to a configured activity behind privacy consent. It reads the target class name, an
 * app id and a channel id, and agreement is kept as the boolean "is_agree" in the default
 * SharedPreferences. Once that flag is true, later launches go straight to jump. Otherwise
 * YDTool.getPrivacyInfo is asked first: result code 1 shows PrivacyDialog over the game_privacy
 * layout, and any other code forwards at once. Each route out through jump finishes this activity.
 */
package com.u8.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bravitor.account.OnResultListener;
import com.bravitor.account.YDTool;

public class Privacyactivity extends Activity {
    private Activity activity;
    private String jumpname = "";
    private String FILE_NAME = "ydConfig";
    private String className = "com.bravitor.account.YDAccount";
    private String classMethod = "getChannelInfo";
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Log.e("hz","jumpname:");

        settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // jumpname must be a full class name of an activity in this package, because jump builds
        // its ComponentName from it.
        jumpname = MutilChannelPackageUtils.getConfigInfo(activity, FILE_NAME, "ACTION_PRIVACY_ACTIVITY");
        String yd_appId = MutilChannelPackageUtils.getConfigInfo(activity, FILE_NAME, "ACTION_YD_APPID");
        String channelId = MutilChannelPackageUtils.getSdkConfigInfo("CHANNEL");
        Log.e("hz","jumpname:" + jumpname);
        Log.e("hz","yd_appId:" + yd_appId);
        Log.e("hz","channelId:" + channelId);
        // The channel id is taken from the SDK config key "CHANNEL" first, then from the meta-data
        // "yd_channelId", then from getChannelFromMeta. Each later source is tried only when the
        // one before it gave an empty value.
        if (TextUtils.isEmpty(channelId)) {
            channelId = MutilChannelPackageUtils.getStringMetaData(activity, "yd_channelId");
            Log.e("hz","getStringMetaData:" + channelId);
            if (TextUtils.isEmpty(channelId)) {
                channelId = MutilChannelPackageUtils.getChannelFromMeta(activity);
                Log.e("hz","getChannelFromMeta:" + channelId);
            }
        }
        if (!settings.getBoolean("is_agree",false)) {
            YDTool.getInstance().getPrivacyInfo(yd_appId, "", channelId, new OnResultListener() {
                @Override
                public void onResult(int code, String msg){
                    if (code == 1) {
                        // The layout is set only in the consent case and serves as the backdrop
                        // behind the dialog.
                        int id = activity.getResources().getIdentifier("game_privacy","layout", activity.getPackageName());
                        activity.setContentView(id);
                        showPrivacyDialog(activity);
                    }else {
                        jump();
                    }
                }
            });
        }else {
            jump();
        }
    }

    //跳转到配置的Activity//
    private void jump() {
        // The explicit component is this app's package plus the configured class. Calling finish
        // afterwards takes this gate off the back stack, so pressing back in the target does not
        // return here.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                activity.getPackageName(),
                jumpname
        ));
        startActivity(intent);
        this.finish();
    }

    private void showPrivacyDialog(Context context){
        final PrivacyDialog privacyDialog = new PrivacyDialog(context);
        privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
            @Override
            public void onAgree(boolean isclick) {
                // An unticked box only shows a toast, and the dialog stays up.
                if (isclick == false) {
                    Toast.makeText(activity,"请勾选用户协议和隐私协议",Toast.LENGTH_LONG).show();
                }else {
                    privacyDialog.dismiss();
                    // commit writes the flag synchronously, so it is stored before the app moves
                    // to the target activity.
                    settings.edit().putBoolean("is_agree",true).commit();
                    jump();
                }
            }

            @Override
            public void onPrivacy() {
                // A configured URL wins, and an empty value falls back to the built-in address.
                // The request code 2 is not handled here, because this class does not override
                // onActivityResult.
                Intent intent = new Intent(activity, WebviewActivity.class);
                String yinsi = MutilChannelPackageUtils.getConfigInfo(activity, FILE_NAME, "ACTION_YINSI_URL");
                if (TextUtils.isEmpty(yinsi)) {
                    yinsi = "https://www.sample-publisher.example/yinsi/tw2_yinsi.html";
                    intent.putExtra("url", yinsi);
                } else {
                    intent.putExtra("url", yinsi);
                }
                activity.startActivityForResult(intent, 2);
            }

            @Override
            public void onProtocol() {
               Intent intent = new Intent(activity, WebviewActivity.class);
               String fuwu = MutilChannelPackageUtils.getConfigInfo(activity, FILE_NAME, "ACTION_AGREEMENT_URL");
               if (TextUtils.isEmpty(fuwu)) {
                   fuwu = "https://www.sample-publisher.example/yinsi/tw2_user_agree.html";
                   intent.putExtra("url", fuwu);
               } else {
                   intent.putExtra("url", fuwu);
               }
               activity.startActivityForResult(intent, 2);
            }

            @Override
            public void onRefuse() {
                // Refusing ends the whole app: the activity finishes and the process is killed.
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onBackPressed() {
              Log.e("hz","onBackPressed");
            }
        });
    }
}
