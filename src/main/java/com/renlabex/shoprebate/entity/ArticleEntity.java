/*
 * Serializable data holder for one article: string fields for author, text, image, links, counters
 * and an update time, plus a float ratio, an int status and a list of slide images. Each field is
 * reached through a plain getter and setter pair, with no validation or derived values. A getter
 * returns exactly what was last set, and unset fields stay null, or 0 and 0.0f for the numeric
 * ones. toString prints only the twelve string fields from id through utime.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleEntity implements Serializable {

    /**
     * Fixed serialization version; if it changes, previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2116103693380063817L;
    private String id;
    private String username;
    private String nick;
    private String content;
    private String comment;
    private String image;
    private String web_link;
    private String redirect_url;
    /**
     * likes, keep and leaves are held as strings, not numbers, so any arithmetic on them needs
     * parsing first.
     */
    private String likes;
    private String keep;
    private String leaves;
    private String utime;
    /**
     * The only float field; it reads 0.0f when never set.
     */
    private float ratio;
    private String buy_url;//购买链接
    private String see;//看点
    /**
     * An unset status reads as 0, the same as an explicitly set 0.
     */
    private int status;//状态
    private String type;
    private String contents;

    /**
     * Declared as ArrayList, so setSlide accepts only ArrayList instances. getSlide returns the
     * stored list itself, so changes made through it alter this entity. It is null until setSlide
     * is called.
     */
    private ArrayList<String> slide;//幻灯片

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSee() {
        return see;
    }

    public void setSee(String see) {
        this.see = see;
    }

    public String getBuy_url() {
        return buy_url;
    }

    public void setBuy_url(String  buy_url) {
        this.buy_url = buy_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWeb_link() {
        return web_link;
    }

    public void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getKeep() {
        return keep;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public String getLeaves() {
        return leaves;
    }

    public void setLeaves(String leaves) {
        this.leaves = leaves;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }


    public ArrayList<String> getSlide() {
        return slide;
    }

    public void setSlide(ArrayList<String> slide) {
        this.slide = slide;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as id='null'. ratio, buy_url,
        // see, status, type, contents and slide are not included.
        return "ArticleEntity{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", nick='" + nick + '\'' +
                ", content='" + content + '\'' +
                ", comment='" + comment + '\'' +
                ", image='" + image + '\'' +
                ", web_link='" + web_link + '\'' +
                ", redirect_url='" + redirect_url + '\'' +
                ", likes='" + likes + '\'' +
                ", keep='" + keep + '\'' +
                ", leaves='" + leaves + '\'' +
                ", utime='" + utime + '\'' +
                '}';
    }

}
