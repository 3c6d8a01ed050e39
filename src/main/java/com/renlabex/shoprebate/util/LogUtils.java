/*
 * Logs a long message at verbose level in pieces of at most 4000 characters, each tagged "ian___"
 * plus its index.
 */
package com.renlabex.shoprebate.util;

import android.util.Log;

public class LogUtils {
    private static boolean enabled = true;
    private static int maxLength = 4000;

    public static void logLong(String msg) {
        if(!enabled)
            return;

        int strLength = msg.length();

        int start = 0;
        int end = maxLength;

        int count = 0;
        int maxChunks = 100;
        // A 9000-character message logs 0–4000, 4000–8000 and 8000–9000 as ian___0, ian___1 and
        // ian___2; anything past 100 pieces, that is 400,000 characters, is not logged.
        for (int i = 0; i < maxChunks; i++) {
            //剩下的文本还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.v("ian___" + count, msg.substring(start, end));
                start = end;
                end = end + maxLength;
                count++;
            } else {
                Log.v("ian___" + count, msg.substring(start, strLength));
                break;
            }
        }
    }
}
