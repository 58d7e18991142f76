package com.bravitor.account.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.u8.control.ResponseHandler;

/**
 * Handler on the given Looper for the request messages of CModelHttp and CModelHttpGet, with
 * ResponseHandler's codes: start, success with "response", failure with "errorCode".
 */
public abstract class HttpResponseHandler extends Handler {

    public HttpResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the Looper passed to the constructor, so the callbacks may touch UI when that
        // Looper is the main one.
        switch (msg.what) {
            case ResponseHandler.CODE_START:
                onStart();
                break;
            case ResponseHandler.CODE_SUCCESS:
                onSuccess(msg.getData().getString("response"));
                break;
            case ResponseHandler.CODE_FAIL:
                onFailure(msg.getData().getInt("errorCode"));
                break;
            // Any other what code is dropped without a callback.
            default:
                break;
        }
    }

    public abstract void onStart();

    public abstract void onSuccess(String response);

    public abstract void onFailure(int errorCode);
}
