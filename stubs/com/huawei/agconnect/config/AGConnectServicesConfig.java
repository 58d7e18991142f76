// Stand-in for Huawei's AGConnect config (not served): reads the JSON overlay stream it is handed
// and answers slash-separated paths such as "client/app_id".
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts empty and ignores the context, so every path gives null until overlayWith loads a stream;
 * the real config also reads the app's bundled agconnect-services.json.
 */
public class AGConnectServicesConfig {
    private static AGConnectServicesConfig instance;

    private JSONObject overlay = new JSONObject();

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (instance == null) {
            instance = new AGConnectServicesConfig();
        }
        return instance;
    }

    public void overlayWith(LazyInputStream lazyInputStream) {
        InputStream in = lazyInputStream.loadInputStream();
        if (in == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            overlay = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable agconnect config", e);
        }
    }

    public String getString(String path) {
        Object node = overlay;
        for (String key : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node == null ? null : node.toString();
    }
}
