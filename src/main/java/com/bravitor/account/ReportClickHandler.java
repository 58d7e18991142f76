/*
 * Turns the reply to a click report into an OnResultListener call. A JSON body's "ret" and "msg"
 * values are forwarded as status and message. A body that does not parse, or a transport error,
 * becomes -1. The Looper is handed straight to HttpResponseHandler.
 */
package com.bravitor.account;

import android.os.Looper;
import android.util.Log;

import com.bravitor.account.net.HttpResponseHandler;

import org.json.JSONObject;

class ReportClickHandler extends HttpResponseHandler {
    final YDTool ydTool;
    final OnResultListener mOnResultListener;

    ReportClickHandler(final YDTool ydTool, Looper looper, final OnResultListener mOnResultListener) {
        super(looper);
        this.ydTool = ydTool;
        this.mOnResultListener = mOnResultListener;
    }

    @Override
    public void onSuccess(String response) {
        Log.e("hz", "reportLog: " + response);
        try {
            JSONObject mJSONObject = new JSONObject(response);
            int status = mJSONObject.getInt("ret");
            String desc = mJSONObject.getString("msg");
            mOnResultListener.onResult(status, desc);
        } catch (Exception ex) {
            Log.e("hz", "reportLog failure, caused by " + ex.getMessage());
            mOnResultListener.onResult(-1, "status error");
        }
    }

    @Override
    public void onFailure(int error) {
        Log.e("hz", "reportLog errorCode:" + error);
        // The transport error code is appended to the message, e.g. code 404 gives "status
        // error:404".
        mOnResultListener.onResult(-1, "status error:" + error);
    }

    @Override
    public void onStart() {
    }
}
