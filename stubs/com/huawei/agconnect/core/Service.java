// Stand-in for Huawei's AGConnect service description (not served).
package com.huawei.agconnect.core;

public class Service {
}
