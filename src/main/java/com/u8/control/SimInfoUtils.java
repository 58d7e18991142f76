package com.u8.control;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * IMEI and IMSI of each SIM slot. A slot without a value is skipped, and the list is empty when
 * the app may not read them.
 */
public class SimInfoUtils {

    /**
     * The list follows slot order. Any exception ends the loop and returns what was collected so
     * far.
     */
    public static List<String> getImeiList(Context context) {
        List<String> imeis = new ArrayList<String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getPhoneCount is the number of slots; a slot with no IMEI is skipped.
            for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                String imei = tm.getImei(slot);
                if (!TextUtils.isEmpty(imei)) {
                    imeis.add(imei);
                }
            }
        } catch (Exception e) {
            // SecurityException without READ_PHONE_STATE: nothing to report.
        }
        return imeis;
    }

    public static List<String> getImsiList(Context context) {
        List<String> imsis = new ArrayList<String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                // This is null for a slot without an active SIM, and such a slot is skipped.
                SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
                if (info != null) {
                    // Reads the IMSI through a manager bound to that slot's subscription.
                    String imsi = tm.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
                    if (!TextUtils.isEmpty(imsi)) {
                        imsis.add(imsi);
                    }
                }
            }
        } catch (Exception e) {
            // SecurityException without READ_PHONE_STATE: nothing to report.
        }
        return imsis;
    }
}
