/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters.
 */
package com.renlabex.shoprebate.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	//32位md5加密
	public static String md5(String text){
		MessageDigest msgDigest = null;
        
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.reset();
            //更新msgDigest,参数类型是byte[]
            msgDigest.update(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = msgDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        // Each byte is masked to 0–255 and written as two hex digits, with a leading zero below
        // 16: byte 0x0A gives "0a", upper-cased at the end to "0A".
        for(int i=0;i<byteArray.length;i++){
            if(Integer.toHexString(0xFF & byteArray[i]).length() ==1 )
               md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
               md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString().toUpperCase();
	}
}
