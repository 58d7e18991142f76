package com.bravitor.account.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the given Looper for the request messages of CModelHttp and CModelHttpGet: 1 start,
 * 2 success with "response", 3 failure with "errorCode".
 */
public abstract class HttpResponseHandler extends Handler {

    public HttpResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                onStart();
                break;
            case 2:
                onSuccess(msg.getData().getString("response"));
                break;
            case 3:
                onFailure(msg.getData().getInt("errorCode"));
                break;
            default:
                break;
        }
    }

    public abstract void onStart();

    public abstract void onSuccess(String response);

    public abstract void onFailure(int errorCode);
}
