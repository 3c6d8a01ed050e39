package com.valnerex.mylibrary;

import com.valnerex.mylibrary.domain.DeviceBean;

/**
 * Shared mutable fields; AppID and Secret stay null until SDKManager.initSdk assigns them.
 */
public class SdkConstant {
    public static String packageName = "";
    public static String AppID;
    public static String Gaid;
    public static String Secret;
    public static String Version = "0.0";
    public static String HttpUrl = "http://sdk-api.example/";

    public static DeviceBean deviceBean = null;
}
