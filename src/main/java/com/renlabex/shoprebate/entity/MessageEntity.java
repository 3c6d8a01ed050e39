/*
 * Serializable message record: id, title, icon, content, two image strings, country, time, an int
 * stick value and a list of slide images. Each has a getter and setter, with no logic between
 * them.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageEntity implements Serializable {

    private static final long serialVersionUID = 9211491632162188604L;
    private String id;
    private String title;
    private String icon;
    private String content;
    private String puimage;
    private String country;
    /**
     * atime is kept as a raw string. No parsing or format check happens here, so comparing two
     * times means parsing both first.
     */
    private String atime;
    private String webimage;
    /**
     * stick reads 0 when never set.
     */
    private int stick;
    /**
     * getSlide returns the stored list itself, so edits through it change this message. It is null
     * until setSlide is called.
     */
    private ArrayList<String> slide;//幻灯片

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPuimage() {
        return puimage;
    }

    public void setPuimage(String puimage) {
        this.puimage = puimage;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getWebimage() {
        return webimage;
    }

    public void setWebimage(String webimage) {
        this.webimage = webimage;
    }

    public int getStick() {
        return stick;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    public ArrayList<String> getSlide() {
        return slide;
    }

    public void setSlide(ArrayList<String> slide) {
        this.slide = slide;
    }

}
