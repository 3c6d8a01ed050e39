/*
 * Formats epoch milliseconds as a yyyy-MM-dd string in the device's default time zone, using a new
 * formatter on each call.
 */
package com.renlabex.shoprebate.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private static SimpleDateFormat formatter; 
	
	public static String formatDate(long time) {
		formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		
		Date date = new Date(time);
		
		return formatter.format(date);
	}
}
