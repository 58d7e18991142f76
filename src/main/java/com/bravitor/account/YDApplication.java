/*
 * Application subclass that points AGConnect at a config file and sets up SdkConfig.
 * attachBaseContext runs before onCreate, so it overlays the AGConnect services config with the
 * asset "src/agconnect-services.json" before anything else. onCreate then keeps the application in
 * a static context and initialises SdkConfig.
 */
package com.bravitor.account;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.u8.sdk.SdkConfig;

import java.io.IOException;
import java.io.InputStream;

public class YDApplication extends Application {
    public static Context context;

    public void onCreate() {
        super.onCreate();
        Log.e("hz", "Application onCreate");
        context = this;
        SdkConfig.initConfig(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.e("hz", "Application attachBaseContext");
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(base);
        // The stream is opened only when AGConnect calls get. If the asset cannot be opened, the
        // IOException is logged and null is returned.
        config.overlayWith(new LazyInputStream(base) {
            @Override
            public InputStream get(Context context) {
                try {
                    Log.e("hz", "getAssets().open");
                    return context.getAssets().open("src/" + "agconnect-services.json");
                } catch (IOException e) {
                    Log.e("hz", "getAssets().open IOException");
                    return null;
                }
            }
        });
    }
}
