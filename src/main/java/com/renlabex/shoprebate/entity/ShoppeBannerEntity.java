/*
 * Serializable banner record: an image, an int jump type, a category name and ids, a link, nested
 * product, shop and description entities, label and redirect strings, and a category id. Fields
 * are plain getter and setter pairs with no rules between them, and nothing here decides which of
 * url, product or shop a given type uses. cate has only a getter. toString lists image through
 * shop and leaves out sign_desc, label, both redirect fields and cate.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ShoppeBannerEntity implements Serializable {

    private static final long serialVersionUID = -9117760127931185490L;
    private String image; // 图片
    /**
     * type defaults to 0 when unset, the same value as an explicit 0.
     */
    private int type; // 跳转类型
    private String name; // 二级分类标题
    private int pid; // 二级分类标签
    private int cid1; // 一级分类
    private String url; // 链接
    /**
     * The nested entities may be null. toString prints null for them and otherwise calls their own
     * toString.
     */
    private ShoppeEntity product;
    private MallEntity shop; // 商家实体。
    private DescEntity sign_desc;
    private String label;
    private String redirect_icon;
    private String redirect_sign;
    private int cate;//品类id

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ShoppeEntity getProduct() {
        return product;
    }

    public void setProduct(ShoppeEntity product) {
        this.product = product;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getCid1() {
        return cid1;
    }

    public void setCid1(int cid1) {
        this.cid1 = cid1;
    }

    public MallEntity getShop() {
        return shop;
    }

    public void setShop(MallEntity shop) {
        this.shop = shop;
    }

    public DescEntity getSign_desc() {
        return sign_desc;
    }

    public void setSign_desc(DescEntity sign_desc) {
        this.sign_desc = sign_desc;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    /**
     * No setter is declared for cate, so it stays 0 unless it is filled without these methods.
     */
    public int getCate() {
        return cate;
    }

    /**
     * Strings are quoted, while ints and nested entities print bare. For example, image='a',
     * type=2, product=null.
     */
    @Override
    public String toString() {
        return "ShoppeBannerEntity{" +
                "image='" + image + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", pid=" + pid +
                ", cid1=" + cid1 +
                ", url='" + url + '\'' +
                ", product=" + product +
                ", shop=" + shop +
                '}';
    }
}
