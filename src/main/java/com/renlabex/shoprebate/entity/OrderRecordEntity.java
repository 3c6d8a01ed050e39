/*
 * Read-only, Serializable record of one order: product and site strings, amounts, an int status
 * and the list of steps it went through. Values come only from deserialization.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单返利记录。status: 1, 2 incoming, 3 returned, 4 failed.
 */
public class OrderRecordEntity implements Serializable {
    private static final long serialVersionUID = -3640126119824020181L;
    private String order_id;
    private String product_icon;
    private String cardimage;
    private String detail;
    private String product_name;
    /**
     * All three amounts are kept as strings, so comparing or adding them needs parsing by the
     * caller.
     */
    private String sale_amount;
    private String original_amount;
    private String rebate_amount;
    private String site_name;
    private String date_time;
    /**
     * An absent status reads as 0.
     */
    private int status;
    /**
     * Each step is an OrderRecordStepEntity, itself Serializable, which lets the whole record be
     * serialized; a missing list stays null.
     */
    private ArrayList<OrderRecordStepEntity> step;

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_icon() {
        return product_icon;
    }

    public String getCardimage() {
        return cardimage;
    }

    public String getDetail() {
        return detail;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public String getOriginal_amount() {
        return original_amount;
    }

    public String getRebate_amount() {
        return rebate_amount;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getDate_time() {
        return date_time;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<OrderRecordStepEntity> getStep() {
        return step;
    }
}
