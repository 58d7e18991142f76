/*
 * Sends a request through CModelHttpGet and turns its JSON reply into a RequestCallback result.
 * Each sdkInfoRequest call builds its own ResponseHandler on the main looper. The handler passes
 * on the "content" string only when statusCode is 200. Any other reply, or a bare error code, goes
 * to onFail as text.
 */
package com.u8.control;

import android.annotation.SuppressLint;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlModelForYDTool {
    private static ControlModelForYDTool cModel;

    /**
     * Created on the first call and reused after that; the object keeps no request state of its
     * own.
     */
    public static ControlModelForYDTool getInstance() {
        if (cModel == null) {
            cModel = new ControlModelForYDTool();
        }
        return cModel;
    }

    @SuppressLint("HandlerLeak")
    ResponseHandler responseHandler(final RequestCallback mRequestCallback) {
        // Each request gets its own handler on the main thread, whichever thread sends it.
        return new ResponseHandler(Looper.getMainLooper()) {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply that is not JSON, or has no statusCode or content, throws
                    // JSONException and is reported through onFail with the raw text.
                    int statusCode = jsonObject.getInt("statusCode");
                    if (statusCode == 200) {
                        String content = jsonObject.getString("content");
                        mRequestCallback.onSuccess(content);
                    } else {
                        // Failure gets the whole raw reply, not just the content field, so callers
                        // can inspect the server's status.
                        mRequestCallback.onFail(response);
                    }
                } catch (JSONException e) {
                    mRequestCallback.onFail(response);
                } catch (Exception e) {
                    // Catches anything else, including exceptions thrown from inside the callback;
                    // it is only printed, so the caller gets neither success nor failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode) {
                mRequestCallback.onFail(errorCode + "");
            }

        };
    }

    public void sdkInfoRequest(String address, String content, RequestCallback callback) {
        try {
            // An exception thrown while starting the request is printed and the callback is never
            // called.
            CModelHttpGet.toRequest(address, content, responseHandler(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
