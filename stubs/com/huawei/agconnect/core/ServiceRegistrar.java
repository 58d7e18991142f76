// Stand-in for Huawei's AGConnect service registrar (not served): AGConnect asks a registrar for
// its services and then initializes it.
package com.huawei.agconnect.core;

import android.content.Context;

import java.util.List;

public interface ServiceRegistrar {
    List<Service> getServices(Context context);

    void initialize(Context context);
}
