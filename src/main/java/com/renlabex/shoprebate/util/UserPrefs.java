/*
 * Stores per-category "newest" flags and last-seen timestamps in the private "userinfo"
 * preferences file. The flags and the Facebook setting are written straight through with apply().
 * Each timestamp setter only fills a static field, and the matching save method persists it, and
 * only when it is non-zero. The preferences object is fetched when the class loads, so
 * MyApplication.getAppContext() must return a context by the first use of any member.
 */
package com.renlabex.shoprebate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlabex.shoprebate.MyApplication;

public class UserPrefs {
    private static SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

    /**
     * Each "newest" flag reads false until it has been written.
     */
    public static boolean isNewestCoin(){
        return prefs.getBoolean("newestCoin", false);
    }

    public static void setNewestCoin(boolean newest){
        saveBoolean("newestCoin", newest);
    }

    public static boolean isNewestOrder(){
        return prefs.getBoolean("newestOrder", false);
    }

    public static void setNewestOrder(boolean newest){
        saveBoolean("newestOrder", newest);
    }

    public static boolean isNewestCard(){
        return prefs.getBoolean("newestCard", false);
    }

    public static void setNewestCard(boolean newest){
        saveBoolean("newestCard", newest);
    }

    public static boolean isNewestMessage(){
        return prefs.getBoolean("newestMessage", false);
    }

    public static void setNewestMessage(boolean newest){
        saveBoolean("newestMessage", newest);
    }

    public static boolean isNewestComment(){
        return prefs.getBoolean("newestComment", false);
    }

    public static void setNewestComment(boolean newest){
        saveBoolean("newestComment", newest);
    }

    // HomeFragment reads "firstLaunchHome" to force its first fetch.
    public static void setFirstLaunch(boolean first){
        saveBoolean("firstLaunchHome", first);
    }

    /**
     * The value is held only in memory, so it is lost if the process ends before saveCoinTime
     * runs.
     */
    static private long coinTime = 0;
    public static void setCoinTime(long time){
        coinTime = time;
    }

    static private long orderTime = 0;
    public static void setOrderTime(long time){
        orderTime = time;
    }

    static private long cardTime = 0;
    public static void setCardTime(long time){
        cardTime = time;
    }

    static private long messageTime = 0;
    public static void setMessageTime(long time){
        messageTime = time;
    }

    static private long commentTime = 0;
    public static void setCommentTime(long time){
        commentTime = time;
    }

    /**
     * Zero means never set, so saving before any setter writes nothing; setCoinTime(1234) followed
     * by saveCoinTime() stores 1234 under "coinTime".
     */
    public static void saveCoinTime(){
        if(coinTime != 0)
            saveLong("coinTime", coinTime);
    }

    public static void saveOrderTime(){
        if(orderTime != 0)
            saveLong("orderTime", orderTime);
    }

    public static void saveCardTime(){
        if(cardTime != 0)
            saveLong("cardTime", cardTime);
    }

    public static void saveMessageTime(){
        if(messageTime != 0)
            saveLong("messageTime", messageTime);
    }

    public static void saveCommentTime(){
        // This key starts with a capital C, unlike the other time keys, so readers must use
        // "CommentTime" exactly.
        if(commentTime != 0)
            saveLong("CommentTime", commentTime);
    }

    private static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        editor.apply();
    }

    private static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static boolean isFacebook30Enabled(){
        // Defaults to true, unlike the "newest" flags.
        return prefs.getBoolean("facebook3.0", true);
    }

    public static void setFacebook30Enabled(boolean checked) {
        saveBoolean("facebook3.0", checked);
    }
}
