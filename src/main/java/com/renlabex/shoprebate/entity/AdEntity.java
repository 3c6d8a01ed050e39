package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 启动页广告。Passed to DownloadImageService in an Intent, so it is Serializable.
 */
public class AdEntity implements Serializable {
    private static final long serialVersionUID = 2028566040069823067L;
    private String res_url;
    private String link_url;

    public String getRes_url() {
        return res_url;
    }

    public String getLink_url() {
        return link_url;
    }
}
