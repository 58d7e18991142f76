/*
 * Serves as a one-shot binding: once the HMS ExSplashService connects, it turns the binder into
 * the service interface, calls enableUserInfo(true), and then unbinds. mContext must be the
 * context that made the bindService call.
 */
package com.bravitor.account;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hms.ads.ExSplashService;

public class ExSplashServiceConnection implements ServiceConnection {

    private static final String TAG = "hz";

    private Context mContext;

    public ExSplashServiceConnection(Context context) {
        mContext = context;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.e(TAG, "onServiceConnected");
        ExSplashService exSplashService = ExSplashService.Stub.asInterface(iBinder);
        if (exSplashService != null) {
            try {
                exSplashService.enableUserInfo(true);
            } catch (RemoteException e) {
                Log.e(TAG, "enableUserInfo error");
            } finally {
                // Unbinds even when the remote call fails; if asInterface returns null, this block
                // does not run and the binding stays open.
                mContext.unbindService(this);
            }
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.i(TAG, "onServiceDisconnected");
    }
}
