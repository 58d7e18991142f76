// Stand-in for Huawei's game service client (not served): init succeeds unless a test has called
// JosApps.failNextInit.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    static int nextInitFailure;

    public Task<Void> init(AppParams appParams) {
        int failure = nextInitFailure;
        nextInitFailure = 0;
        if (failure != 0) {
            return Task.fromException(new ApiException(new Status(failure, "init failed")));
        }
        return Task.fromResult(null);
    }
}
