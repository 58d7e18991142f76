/*
 * Binds ExSplashServiceConnection once to a stub service whose enableUserInfo returns and once to
 * one that throws RemoteException. ShadowApplication maps a separate component name to each stub,
 * and idling the main looper delivers the connection. In both runs enableUserInfo receives true
 * and the connection ends unbound.
 */
package com.bravitor.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.huawei.hms.ads.ExSplashService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExSplashServiceConnectionTest {

    @Test
    public void enablesUserInfoAndUnbindsAlsoWhenTheCallFails() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        List<Boolean> calls = new ArrayList<>();
        for (boolean fail : new boolean[]{false, true}) {
            // A distinct name per run keeps each stub tied to its own component.
            ComponentName cn = new ComponentName(app, "ExSplash" + fail);
            shadow.setComponentNameAndServiceForBindService(cn, new ExSplashService.Stub() {
                @Override
                public void enableUserInfo(boolean enable) throws RemoteException {
                    calls.add(enable);
                    if (fail) throw new RemoteException();
                }
            });
            ExSplashServiceConnection conn = new ExSplashServiceConnection(app);
            app.bindService(new Intent().setComponent(cn), conn, Context.BIND_AUTO_CREATE);
            ShadowLooper.idleMainLooper();
            // Being in the unbound list and not the bound one shows the connection unbinds itself,
            // also after the call threw.
            assertTrue(shadow.getUnboundServiceConnections().contains(conn));
            assertFalse(shadow.getBoundServiceConnections().contains(conn));
        }
        assertEquals(List.of(true, true), calls);
    }
}
