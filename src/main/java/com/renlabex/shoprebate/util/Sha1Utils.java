/*
 * Computes the SHA-1 digest of a string and returns it as 40 lowercase hex characters; toHex pads
 * each byte to two digits.
 */
package com.renlabex.shoprebate.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {
    public static String sha1(String input) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
        byte[] result = null;
        // getBytes() with no charset uses the platform default, which is UTF-8 on Android.
        mDigest.update(input.getBytes());
        result = mDigest.digest();
        return toHex(result);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            int i = b & 0xff;
            if (i < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }
}
