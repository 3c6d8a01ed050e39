/*
 * Serializes any object to a JSON string with a new, default-configured Gson on each call.
 */
package com.renlabex.shoprebate.util;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> String toJson(T param) {
        Gson gson = new Gson();
        return gson.toJson(param);
    }
}
