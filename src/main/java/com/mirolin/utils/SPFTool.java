/*
 * Reads and writes strings, ints and booleans in one private SharedPreferences file named
 * "xiangyin_info", looking the file up again from the given context on each call. Missing keys
 * come back as "", 0 or false.
 */
package com.mirolin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPFTool {
    /**
     * 保存字符串
     *
     * @param context
     * @param key     键
     * @param value   值
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences spf = context.getSharedPreferences("xiangyin_info", Context.MODE_PRIVATE);
        // commit() writes to disk before returning; its boolean result is ignored.
        spf.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences spf = context.getSharedPreferences("xiangyin_info", Context.MODE_PRIVATE);
        return spf.getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences spf = context.getSharedPreferences("xiangyin_info", Context.MODE_PRIVATE);
        spf.edit().putInt(key, value).commit();
    }

    /**
     * Reads the int stored by putInt; a missing key returns 0.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences spf = context.getSharedPreferences("xiangyin_info", Context.MODE_PRIVATE);
        return spf.getInt(key, 0);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences spf = context.getSharedPreferences("xiangyin_info", Context.MODE_PRIVATE);
        spf.edit().putBoolean(key, value).commit();
    }

    /**
     * Returns a boxed Boolean, but it comes from the primitive getBoolean, so it is never null.
     */
    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences spf = context.getSharedPreferences("xiangyin_info", Context.MODE_PRIVATE);
        return spf.getBoolean(key, false);
    }
}
