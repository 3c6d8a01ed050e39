/*
 * Holds one shop or product record as plain serializable data: ids, names, icons, links, price and
 * rebate texts, and an image list. Most fields are read and written through getter and setter
 * pairs. Instances are built by Gson from JSON arrays and passed between screens as Intent extras,
 * so field names follow the JSON keys and every field must stay serializable. Amounts and rates
 * are kept as the server's strings. No method here parses, checks or formats them, and only
 * toString combines fields.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商铺实体
 */
public class ShoppeEntity implements Serializable {
    /**
     * Fixed version id for Java serialization. While it stays the same, a serialized instance can
     * still be read after fields are added or removed; changing it makes older serialized forms
     * fail to load.
     */
    private static final long serialVersionUID = 4398300406497737228L;

    /**
     * Two int codes, 1 and 2. Nothing in this class compares status or keep with them, and
     * setStatus accepts any int.
     */
    public static final int GOODKEEPUP = 1;
    public static final int GOODKEEPDOWN = 2;
    /**
     * Nearly all fields are Strings as received, including numeric ones such as amounts and rates.
     * A JSON key that is absent leaves the field null, and any arithmetic on these values needs
     * parsing by the caller.
     */
    private String id;
    private String name;
    private String icon;
    private String keep;
    /**
     * Primitive int, so it reads 0 rather than null when the JSON has no status.
     */
    private int status;
    private String sale_amount;
    private String original_amount;
    private String rebate;
    private String rebate_coin;
    private String rebate_money;
    private String normal_rebate_money;
    private String normal_rebate_coin;
    private String web_link;
    private String app_link;
    private String app_name;
    private String reduce;
    private String webrefund_coin;
    private String webrefund_money;
    /**
     * Must remain a serializable list, because the whole entity goes through Java serialization
     * when it is put into an Intent.
     */
    private ArrayList<String> images;
    private String app_url;
    private String red_lang;

    private String shop_name;
    /**
     * This field and the ones below it, along with red_lang, are left out of toString, so debug
     * output does not show them.
     */
    private String shop_icon;
    private String sign;
    /**
     * Has a getter but no setter, so it is filled only by reflection-based filling such as Gson's
     * and otherwise stays null.
     */
    private String rebaterate;
    private String redirect_icon;
    private String redirect_sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRed_lang() {
        return red_lang;
    }

    public void setRed_lang(String red_lang) {
        this.red_lang = red_lang;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getKeep() {
        return keep;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * 用户现金币返利基础（返利比例）
     */
    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getWeb_link() {
        return web_link;
    }

    public void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }

    /**
     * 促销语接口
     */
    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this entity
     * and in anything else holding the list.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Keeps the given list by reference; null is accepted.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getWebrefund_coin() {
        return webrefund_coin;
    }

    public void setWebrefund_coin(String webrefund_coin) {
        this.webrefund_coin = webrefund_coin;
    }

    public String getWebrefund_money() {
        return webrefund_money;
    }

    public void setWebrefund_money(String webrefund_money) {
        this.webrefund_money = webrefund_money;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
    public String getNormal_rebate_money() {
        return normal_rebate_money;
    }

    public void setNormal_rebate_money(String normal_rebate_money) {
        this.normal_rebate_money = normal_rebate_money;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public void setSale_amount(String sale_amount) {
        this.sale_amount = sale_amount;
    }

    public String getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    /**
     * 现金币正常返利
     */
    public String getRebate_coin() {
        return rebate_coin;
    }

    public void setRebate_coin(String rebate_coin) {
        this.rebate_coin = rebate_coin;
    }

    /**
     * 现金币百倍返利
     */
    public String getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(String rebate_money) {
        this.rebate_money = rebate_money;
    }

    /**
     * 普通返利
     */
    public String getNormal_rebate_coin() {
        return normal_rebate_coin;
    }

    public void setNormal_rebate_coin(String normal_rebate_coin) {
        this.normal_rebate_coin = normal_rebate_coin;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_icon() {
        return shop_icon;
    }

    public void setShop_icon(String shop_icon) {
        this.shop_icon = shop_icon;
    }

    public String getRedirect_icon() {
        return redirect_icon;
    }

    public void setRedirect_icon(String redirect_icon) {
        this.redirect_icon = redirect_icon;
    }

    public String getRedirect_sign() {
        return redirect_sign;
    }

    public void setRedirect_sign(String redirect_sign) {
        this.redirect_sign = redirect_sign;
    }

    public String getRebaterate() {
        return rebaterate;
    }

    @Override
    public String toString() {
        // Builds a one-line debug text from the fields in declaration order from id to shop_name,
        // skipping red_lang. Strings are quoted, null fields print as null, and images uses the
        // list's own toString, for example [a, b].
        return "ShoppeEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", keep='" + keep + '\'' +
                ", status=" + status +
                ", sale_amount='" + sale_amount + '\'' +
                ", original_amount='" + original_amount + '\'' +
                ", rebate='" + rebate + '\'' +
                ", rebate_coin='" + rebate_coin + '\'' +
                ", rebate_money='" + rebate_money + '\'' +
                ", normal_rebate_money='" + normal_rebate_money + '\'' +
                ", normal_rebate_coin='" + normal_rebate_coin + '\'' +
                ", web_link='" + web_link + '\'' +
                ", app_link='" + app_link + '\'' +
                ", app_name='" + app_name + '\'' +
                ", reduce='" + reduce + '\'' +
                ", webrefund_coin='" + webrefund_coin + '\'' +
                ", webrefund_money='" + webrefund_money + '\'' +
                ", images=" + images +
                ", app_url='" + app_url + '\'' +
                ", shop_name='" + shop_name + '\'' +
                '}';
    }
}
