package com.valnerex.mylibrary.domain;

import java.io.Serializable;

/**
 * Fields are all Strings, so Java serialization needs no extra handling.
 */
public class SdkInfo  implements Serializable {
    private String sdkName; //广告平台
    /**
     * Priority is kept as text, so string comparison puts "10" before "9"; parse it before
     * ranking.
     */
    private String priority;  //优先级
    private String appkey;  //key
    private String account_id;  //账户id
    private String placemet_id;

    /**
     * Leaves every field null until the setters fill it.
     */
    public SdkInfo() {
    }

    public SdkInfo(String sdkName, String priority, String appkey, String account_id, String placemet_id) {
        this.sdkName = sdkName;
        this.priority = priority;
        this.appkey = appkey;
        this.account_id = account_id;
        this.placemet_id = placemet_id;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getPlacemet_id() {
        return placemet_id;
    }

    public void setPlacemet_id(String placemet_id) {
        this.placemet_id = placemet_id;
    }

    @Override
    public String toString() {
        return "SdkInfo{" +
                "sdkName='" + sdkName + '\'' +
                ", priority='" + priority + '\'' +
                ", appkey='" + appkey + '\'' +
                ", account_id='" + account_id + '\'' +
                ", placemet_id='" + placemet_id + '\'' +
                '}';
    }
}
