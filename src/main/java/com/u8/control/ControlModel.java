package com.u8.control;

import android.annotation.SuppressLint;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton: every caller shares the one instance; each request answers its own callback.
 */
public class ControlModel {
    private static ControlModel cModel = null;

    public static ControlModel getInstance(){
        if (null == cModel)
            cModel = new ControlModel();

        return cModel;
    }

    public void getRequest(String address,String params,RequestCallback mRequestCallback) {
        // The result reaches the callback this call was given, even when requests overlap.
        // The catch only covers starting the request; network errors arrive later through
        // responseHandler.onFail.
        try{

            CModelHttp.toRequest(address,params,responseHandler(mRequestCallback));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void getMoney(String address,String params,RequestCallback mRequestCallback){
        try{
            CModelHttp.toRequest(address,params,responseHandler(mRequestCallback));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void getUserInfo(String address,String params,RequestCallback mRequestCallback){
        try{
            CModelHttp.toRequest(address,params,responseHandler(mRequestCallback));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    public void getSign(String address,String params,RequestCallback mRequestCallback){
        try{
            CModelHttp.toRequest(address,params,responseHandler(mRequestCallback));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void toLogin(String address,String params,RequestCallback mRequestCallback){
        try{
            CModelHttp.toRequest(address,params,responseHandler(mRequestCallback));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only this call uses GET, with params in the query string. The others POST the params as the
     * body.
     */
    public void isSensitiveWords(String address,String params,RequestCallback mRequestCallback){
        try{
            CModelHttpGet.toRequest(address,params,responseHandler(mRequestCallback));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /*
   定义Handler，接收http请求返回的结果，并返回给请求监听
    */
    @SuppressLint("HandlerLeak")
    ResponseHandler responseHandler(final RequestCallback mRequestCallback) {
        // Each request gets its own handler on the main thread, whichever thread sends it.
        return new ResponseHandler(Looper.getMainLooper()) {

            @Override
            public void onSuccess(String response) {
                try{
                    // The body must be JSON with an int statusCode. On 200 only its content string
                    // is passed on; otherwise, or when the body is not JSON or a field is missing,
                    // the whole raw body goes to onFail.
                    JSONObject jsonStatus = new JSONObject(response);
                    if (jsonStatus.getInt("statusCode") == 200) {
                        String content = jsonStatus.getString("content");
                        mRequestCallback.onSuccess(content);
                    }
                    else
                        mRequestCallback.onFail(response);
                }
                catch (JSONException e){
                    mRequestCallback.onFail(response);
                }
                catch (Exception e){
                }
            }

            @Override
            public void onFail(int errorCode) {
                // The code is turned into text, so 404 becomes "404". onFail therefore receives
                // either a number string or a raw body.
                mRequestCallback.onFail(errorCode + "");
            }

            @Override
            public void onStart() {
            }

        };
    }
}
