// Stand-in for the MSA device-id SDK (not served): hands the listener the ids a test set with
// setIds (empty by default), later on the main looper.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Ignores the context and isLogOn, always reports support with the ids fixed by setIds, and
 * returns 0, whereas the real SDK can report unsupported devices and other result codes.
 */
public class MdidSdkHelper {
    private static String oaid = "";
    private static String vaid = "";
    private static String aaid = "";

    public static void setIds(String oaid, String vaid, String aaid) {
        MdidSdkHelper.oaid = oaid;
        MdidSdkHelper.vaid = vaid;
        MdidSdkHelper.aaid = aaid;
    }

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final String o = oaid;
        final String v = vaid;
        final String a = aaid;
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return o;
            }

            @Override
            public String getVAID() {
                return v;
            }

            @Override
            public String getAAID() {
                return a;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, supplier);
            }
        });
        return 0;
    }
}
