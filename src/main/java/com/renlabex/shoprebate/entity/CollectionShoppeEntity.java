/*
 * Serializable record of a saved product: ids, name, icon, prices, rebate, link, currency,
 * country, rebate rate and two redirect strings. Only shop_site has a setter. Every other field
 * has a getter alone, so it stays null unless it is filled without these methods. toString covers
 * uid through countries and leaves out id, shop_site, rebaterate and both redirect fields. All
 * prices and rates are strings and must be parsed before any arithmetic.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

public class CollectionShoppeEntity implements Serializable  {

    /**
     * Fixed serialization version; changing it breaks deserialization of instances stored earlier.
     */
    private static final long serialVersionUID = -3031587017831805718L;

    /**
     * uid：用户id
     * productid：产品id
     * name：产品名称
     * icon：商品图片
     * original_amount：原价格
     * sale_amount：销售价格
     * rebate：返利
     * web_link：图文详情
     * currency：币种
     * countries：国家
     */
    private String shop_site;

    /**
     * id is separate from uid and productid. It has a getter but is not part of toString.
     */
    private String id;
    private String uid;
    private String productid;
    private String name;
    private String icon;
    private String original_amount;
    private String sale_amount;
    private String rebate;
    private String web_link;
    private String currency;
    private String countries;
    /**
     * rebaterate is independent of rebate. No relation between the two is derived here.
     */
    private String rebaterate;
    private String redirect_icon;
    private String redirect_sign;

    public String getShop_site() {
        return shop_site;
    }

    public void setShop_site(String shop_site) {
        this.shop_site = shop_site;
    }

    /**
     * Wraps each listed value in single quotes. For example, a null name prints name='null', and a
     * sale_amount of 9.9 prints sale_amount='9.9'.
     */
    @Override
    public String toString() {
        return "CollectionShoppeEntity{" +
                "uid='" + uid + '\'' +
                ", productid='" + productid + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", original_amount='" + original_amount + '\'' +
                ", sale_amount='" + sale_amount + '\'' +
                ", rebate='" + rebate + '\'' +
                ", web_link='" + web_link + '\'' +
                ", currency='" + currency + '\'' +
                ", countries='" + countries + '\'' +
                '}';
    }

    public String getUid() {
        return uid;
    }

    public String getProductid() {
        return productid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getOriginal_amount() {
        return original_amount;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public String getRebate() {
        return rebate;
    }

    public String getWeb_link() {
        return web_link;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountries() {
        return countries;
    }

    public String getRebaterate() {
        return rebaterate;
    }

    public String getRedirect_icon() {
        return redirect_icon;
    }
    /**
     * The redirect pair can only be read, and both fields are null unless filled from outside
     * these methods.
     */
    public String getRedirect_sign() {

        return redirect_sign;
    }

    public String getId() {
        return id;
    }

}
