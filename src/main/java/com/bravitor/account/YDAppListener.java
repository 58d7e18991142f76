/*
 * Three hooks named after Application lifecycle calls; the attach hook receives both the
 * application and its base context.
 */
package com.bravitor.account;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy callbacks for a game's Application.
 */
public interface YDAppListener {
    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyAttachBaseContext(Application application, Context context);
}
