package com.renlabex.shoprebate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlabex.shoprebate.MyApplication;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefsUtils {
    private static String PREF_NAME = "myData";

    public static void putString2(String key,String value){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        myData.edit().putString(key,value).apply();
    }

    public static String getString2(String key){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return myData.getString(key,"");
    }

    public static void putInt2(String key,int value){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        myData.edit().putInt(key,value).apply();
    }

    public static int getInt2(String key){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return myData.getInt(key,0);
    }

    public static void putLong2(String key,long value){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        myData.edit().putLong(key, value).apply();
    }

    public static long getLong2(String key){
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return myData.getLong(key,0);
    }

    public static void putMessages(Set<String> set) {
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        myData.edit().putStringSet("messages", set).apply();
    }

    public static Set<String> getMessages() {
        SharedPreferences myData = MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return myData.getStringSet("messages", new HashSet<String>());
    }
}
