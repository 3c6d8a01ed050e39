/*
 * Serializable wrapper whose only field is a StoreDetailEntity, which is null when the JSON lacks
 * detail.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 商家页头部，携带商家说明。
 */
public class StoreHeadEntity implements Serializable {
    private static final long serialVersionUID = 1232147064678614375L;
    private StoreDetailEntity detail;

    public StoreDetailEntity getDetail() {
        return detail;
    }
}
