/*
 * Formats the present moment in the default time zone, with a new formatter on each call.
 */
package com.mirolin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * 当前时间, 格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
