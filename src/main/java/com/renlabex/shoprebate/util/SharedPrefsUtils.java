/*
 * Reads and writes typed values in the private "myData" preferences file, looking it up through
 * the application context on every call. Writes use apply(), so they update memory at once and
 * reach disk in the background. Reads return "", 0 or an empty set when a key is absent. Messages
 * are kept as one string set under the fixed key "messages".
 */
package com.renlabex.shoprebate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlabex.shoprebate.MyApplication;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefsUtils {
    /**
     * Changing this name points every method at a different file, leaving the data already stored
     * behind.
     */
    private static String PREF_NAME = "myData";

    public static void putString(String key,String value){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        myData.edit().putString(key,value).apply();
    }

    public static String getString(String key){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // An absent key returns "" rather than null, so callers can't tell it apart from a stored
        // empty string.
        return myData.getString(key,"");
    }

    public static void putInt(String key,int value){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        myData.edit().putInt(key,value).apply();
    }

    public static int getInt(String key){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // 0 likewise stands for an unset key; reading a key stored with another type throws
        // ClassCastException.
        return myData.getInt(key,0);
    }

    public static void putLong(String key,long value){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        myData.edit().putLong(key, value).apply();
    }

    public static long getLong(String key){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return myData.getLong(key,0);
    }

    public static void putMessages(Set<String> set) {
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        myData.edit().putStringSet("messages", set).apply();
    }

    public static Set<String> getMessages() {
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The returned set must not be modified; change a copy and pass it to putMessages, or the
        // change may not be saved.
        return myData.getStringSet("messages", new HashSet<String>());
    }
}
