// Stand-in for Huawei's push instance id (not served): the push token is made for the app id and
// this package; an empty app id gets no token.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.UUID;

public class HmsInstanceId {
    /**
     * This AAID is random for each process here, while the real AAID persists until it is deleted.
     */
    private static final String AAID = UUID.randomUUID().toString();

    private final String packageName;

    private HmsInstanceId(Context context) {
        packageName = context.getPackageName();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.length() == 0) {
            throw new ApiException(new Status(1, "no app id"));
        }
        return UUID.nameUUIDFromBytes((appId + "/" + packageName + "/" + scope + "/" + AAID).getBytes()).toString();
    }

    public String getAAID() {
        return AAID;
    }
}
