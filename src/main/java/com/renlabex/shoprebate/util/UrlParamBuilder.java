/*
 * Builds a query string of key=value pairs joined by "&". The constructor adds the first pair and
 * append adds each later one. Values are URL-encoded as UTF-8; keys are appended as given.
 */
package com.renlabex.shoprebate.util;

import java.net.URLEncoder;

public class UrlParamBuilder {
    private StringBuffer params;

    public UrlParamBuilder(String key, String value) {
        params = new StringBuffer();
        appendInternal(key, value);
    }

    public synchronized void append(String key, String value) {
        params.append('&');
        appendInternal(key, value);
    }

    private synchronized void appendInternal(String key, String value) {
        try {
            params.append(key);
            params.append('=');
            // Spaces become "+", so "a b&c" gives "a+b%26c"; a null value throws inside, is
            // caught, and leaves "key=" in the buffer.
            params.append(URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String build() {
        return params.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
