/*
 * Runs a GET on a new thread for each call and reports to a ResponseHandler with the same codes
 * and bundle keys as the POST helper. It sends CODE_START, then either CODE_SUCCESS with the body
 * under "response" or CODE_FAIL with "errorCode" always 1.
 */
package com.u8.control;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CModelHttpGet {

	public static void toRequest(final String address, final String params, final ResponseHandler listener)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
				if (listener != null) {
					Message message = listener.obtainMessage();
					message.what = ResponseHandler.CODE_START;
					listener.sendMessage(message);
				};

                HttpURLConnection connection = null;

                try
                {
					URL url;
                	if (TextUtils.isEmpty(params)) {
                		url = new URL(address);
                	}
                	else {
                		url = new URL(address + "?" + params);
                	}

					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(20000);
					connection.setReadTimeout(8000);

					connection.setDoInput(true);
                    connection.setUseCaches(false);

                    connection.connect();

                    // There is no status check. For 400 and above, getInputStream throws, so a 404
                    // and a timeout both end up as errorCode 1.
                    InputStream input = connection.getInputStream();

                    // 获取网络请求内容
					BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined with no separator.
                    while ((line = reader.readLine()) != null)
                    {
                        response.append(line);
                    }
                    if (listener != null) {
                        Message message = listener.obtainMessage();
                        message.what = ResponseHandler.CODE_SUCCESS;

                        Bundle bundle = new Bundle();
                        bundle.putString("response", response.toString());
						message.setData(bundle);
						listener.sendMessage(message);
                        Log.e("hz","response:"+response.toString());
					}

                }
                catch (Exception e)
                {
					if (listener != null) {
						Message message = listener.obtainMessage();
						message.what = ResponseHandler.CODE_FAIL;

                        Bundle bundle = new Bundle();
                        bundle.putInt("errorCode", 1);

						message.setData(bundle);
						listener.sendMessage(message);
                        Log.e("hz","e=3"+e.toString());

					}

                }
                finally
                {
                    // Runs on both the success path and the failure path.
                    if(connection != null)
                    {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
