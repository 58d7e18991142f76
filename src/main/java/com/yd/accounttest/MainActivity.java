/*
 * Starts the SDK from onCreate with the app id and key, and starts login only from the init
 * callback, so sign-in waits for a "200" code; an account switch just logs in again. Activity
 * results, permission results, resume and pause go straight to the YDAccount singleton, and back
 * is replaced by its exit call.
 */
package com.yd.accounttest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravitor.account.YDAccount;
import com.bravitor.account.YDCallBack;

/**
 * The game's start: it inits the SDK, logs in once init answers "200", and hands the activity's
 * events to YDAccount.
 */
public class MainActivity extends Activity {
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "accounttest-open-key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because inside the anonymous callback this refers to the callback, not the
        // activity.
        final Activity activity = this;
        YDAccount.getInstance().init(this, APP_ID, APP_KEY, new YDCallBack() {
            @Override
            public void onInitResult(String code) {
                Log.e("hz", "onInitResult: " + code);
                // Any other code leaves the player signed out; nothing here retries.
                if ("200".equals(code)) {
                    YDAccount.getInstance().login(activity);
                }
            }

            @Override
            public void onLoginResult(String result) {
                Log.e("hz", "onLoginResult: " + result);
            }

            @Override
            public void onSwitchAccount() {
                YDAccount.getInstance().login(activity);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YDAccount.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YDAccount.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YDAccount.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YDAccount.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // No super call: in the tests exit shows a dialog whose positive button finishes the
        // activity and kills the process.
        YDAccount.getInstance().exit();
    }
}
