/*
 * Checks that starting the test application fills SdkConfig's static login-report URL and app id.
 * It also checks that AGConnectServicesConfig, read from the application context, gives the same
 * app id under client/app_id.
 */
package com.yd.accounttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.u8.sdk.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFillsSdkConfigAndReadsTheAgconnectOverlay() throws Exception {
        // Robolectric creates the Application class named in the manifest, so this fails if the
        // manifest names another class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof gameApplication);
        assertEquals("http://127.0.0.1:18090/user/login/report", SdkConfig.ACTIONG_REPORTLOGIN);
        assertEquals("100200300", SdkConfig.APPID);
        assertEquals("100200300", AGConnectServicesConfig.fromContext(RuntimeEnvironment.getApplication()).getString("client/app_id"));
    }
}
