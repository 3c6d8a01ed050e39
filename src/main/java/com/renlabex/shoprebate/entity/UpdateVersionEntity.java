package com.renlabex.shoprebate.entity;

/**
 * 新版本信息。isforce is "0" or "1"; callers parse it as an int.
 */
public class UpdateVersionEntity {
    private String isforce;
    private String detail;
    private String url;

    public String getIsforce() {
        return isforce;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }
}
