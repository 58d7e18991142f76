/*
 * Turns Handler messages with what codes 1 to 3 into onStart, onSuccess and onFail calls, taking
 * the "response" string or the "errorCode" int from the message's data bundle. The callbacks run
 * on the looper's thread, and the constructor without arguments uses the current thread's looper.
 */
package com.u8.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ResponseHandler extends Handler {

    public static final int CODE_START = 1;
    public static final int CODE_SUCCESS = 2;
    public static final int CODE_FAIL = 3;

    public ResponseHandler(){

    }

    public ResponseHandler(Looper looper){
        super(looper);
    }

    public void dispatchMessage (Message msg ){
        // The base dispatch runs first, so a message's Runnable or a handleMessage override runs
        // before the matching callback. Other what values get no callback, and a missing
        // "errorCode" key reads as 0.
        super.dispatchMessage(msg);

        Bundle bundle = msg.getData();

        switch (msg.what){
            case CODE_START:
            {
                this.onStart();
                break;
            }

            case CODE_SUCCESS:
            {
                String response = bundle.getString("response");
                this.onSuccess(response);
                break;
            }

            case CODE_FAIL:
            {

                int errorCode = bundle.getInt("errorCode");
                this.onFail(errorCode);
                break;
            }
        }
    }

    public abstract void onStart();
    public abstract void onSuccess(String response);
    public abstract void onFail(int errorCode);
}
