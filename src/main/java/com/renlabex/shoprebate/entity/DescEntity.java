/*
 * Read-only holder of a description with its price and cashback, all three kept as strings with no
 * parsing and no setters.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 返利说明。Nested in Serializable entities, so it is Serializable too.
 */
public class DescEntity implements Serializable {
    private static final long serialVersionUID = -3732118415468680620L;
    private String desc;
    private String price;
    private String cashback;

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getCashback() {
        return cashback;
    }
}
