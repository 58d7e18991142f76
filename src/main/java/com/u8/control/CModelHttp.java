/*
 * Sends a POST with a body the caller has already encoded and reports progress to a
 * ResponseHandler as Android messages. It sends CODE_START first, then either CODE_SUCCESS with
 * the body under "response" or CODE_FAIL with an int "errorCode". The two entry points differ only
 * in where the blocking toSendRequest runs: toRequest starts a new thread for each call, and
 * toRequestNew uses the shared executor from ThreadLoopUtils.
 */
package com.u8.control;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

public class CModelHttp {

    public static final String ENCODE = "UTF-8";

	public static void toRequest(final String address, final String params, final ResponseHandler listener) {
        new Thread(new Runnable()
        {
            public void run() {
            	toSendRequest(address, params, listener);
            }
        }).start();
    }

	/**
	 * This log line runs as soon as the task is queued, before the request is sent.
	 */
	public static void toRequestNew(final String address, final String params, final ResponseHandler listener){

            ExecutorService executorService = ThreadLoopUtils.getRequstExecutorService();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    Log.e("hz","toSendRequest--> address is: "+address+"; params is : "+params );
                    toSendRequest(address, params, listener);
                }
            });
        Log.e("hz","executorService :"+executorService);



    }

    /**
     * Synchronous. If it is called on the main thread, Android throws on the network call, and
     * that ends up as CODE_FAIL with errorCode 1. With a null handler nothing is reported.
     */
    public static void toSendRequest(String address, String params,
			ResponseHandler handler) {

		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = ResponseHandler.CODE_START;
			handler.sendMessage(message);
		};

		HttpURLConnection connection = null;

		try {
			URL url = new URL(address);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			// Allows 20 s to connect and 8 s of silence between reads.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(8000);

			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

            connection.connect();

            DataOutputStream ds = new DataOutputStream( connection.getOutputStream( ) );
            // writeBytes keeps only the low byte of each char, so params must already be ASCII,
            // for example URL-encoded. Characters above 0xFF lose their high bits.
            ds.writeBytes(params);
            ds.flush();
            ds.close();

            InputStream input = null;

            Log.e("hz","connection.getResponseCode():" + connection.getResponseCode());

            // Only 200 counts as success; a 201 or 204 goes to the fail branch with that code.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();

                // 获取网络请求内容
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = ResponseHandler.CODE_SUCCESS;

                    Bundle bundle = new Bundle();

                    Log.e("hz","response.toString():" + response.toString());
                    bundle.putString("response", response.toString());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
            else {
            	// The error body is read and then dropped; only the status code reaches the
            	// handler.
            	input = connection.getErrorStream();
                // A status without an error body gives a null stream, which is not read.
                if (input != null) {
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                }
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = ResponseHandler.CODE_FAIL;

                    Bundle bundle = new Bundle();
                    // A 404 response, for example, is reported as errorCode 404.
                    int code = connection.getResponseCode();
                    bundle.putInt("errorCode", code);

                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }


		} catch (final Exception e) {
			// Any exception, such as a malformed address, a timeout or a refused connection, is
			// reported as code 1. HTTP statuses start at 100, so a 1 can't be mistaken for one.
			if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = ResponseHandler.CODE_FAIL;

                Bundle bundle = new Bundle();
                bundle.putInt("errorCode", 1);

                message.setData(bundle);
                handler.sendMessage(message);
            }
		} finally {
            // Runs on every path, success, HTTP failure or exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
	}

}
