/*
 * Serializable read-only home page section: a category, its description text, a part entity and a
 * list of products, each returned as stored.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePartEntity implements Serializable {

    private static final long serialVersionUID = 7296546251074341094L;
    private ShoppeItemCategoryEntity category;// 分类
    private String doc;// 分类说明
    private ShoppePartEntity part;// 部分
    /**
     * getProduct returns the stored list itself, so edits through it change this section. It may
     * be null when no products were filled.
     */
    private ArrayList<ShoppeEntity> product; // 当件商品

    public String getDoc() {
        return doc;
    }

    public ArrayList<ShoppeEntity> getProduct() {
        return product;
    }

    public ShoppePartEntity getPart() {
        return part;
    }

    public ShoppeItemCategoryEntity getCategory() {
        return category;
    }

}
