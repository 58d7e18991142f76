/*
 * Application class that extends YDApplication and implements YDAppListener; its proxy create,
 * configuration-change and attach-base-context hooks are all left empty.
 */
package com.yd.accounttest;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bravitor.account.YDAppListener;
import com.bravitor.account.YDApplication;

public class gameApplication extends YDApplication implements YDAppListener {

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context context) {

    }

}
