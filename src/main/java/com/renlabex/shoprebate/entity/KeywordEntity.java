package com.renlabex.shoprebate.entity;

/**
 * 热门搜索词。fastjson fills it, so it has a setter.
 */
public class KeywordEntity {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
