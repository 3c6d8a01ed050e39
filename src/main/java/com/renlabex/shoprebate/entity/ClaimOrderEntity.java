/*
 * Serializable pair of an order id and a shop site, both strings, with getters, setters and a
 * toString.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

public class ClaimOrderEntity implements Serializable{
    private static final long serialVersionUID = -7057575564073762231L;
    private String order_id;//订单ID
    private String shop_site;//商家ID


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getShop_site() {
        return shop_site;
    }

    public void setShop_site(String shop_site) {
        this.shop_site = shop_site;
    }
    /**
     * Quotes both values. For example, order_id A1 and shop_site 3 give
     * ClaimOrderEntity{order_id='A1', shop_site='3'}, and a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "ClaimOrderEntity{" +
                "order_id='" + order_id + '\'' +
                ", shop_site='" + shop_site + '\'' +
                '}';
    }


}
