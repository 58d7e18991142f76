// Stand-in for Huawei's analytics instance (not served): keeps the user profile and policies.
package com.huawei.hms.analytics;

import com.huawei.hms.analytics.type.ReportPolicy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stores profiles and policies without reporting anything, unlike the real instance.
 */
public class HiAnalyticsInstance {
    private final Map<String, String> userProfiles = new HashMap<String, String>();
    private final Set<ReportPolicy> reportPolicies = new HashSet<ReportPolicy>();

    public void setUserProfile(String name, String value) {
        userProfiles.put(name, value);
    }

    public void setReportPolicies(Set<ReportPolicy> policies) {
        reportPolicies.clear();
        reportPolicies.addAll(policies);
    }
}
