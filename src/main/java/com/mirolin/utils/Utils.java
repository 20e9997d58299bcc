/*
 * Holds one HttpUtils client, created when the class loads, and hands it out through getUtils.
 */
package com.mirolin.utils;

import com.lidroid.xutils.HttpUtils;

public class Utils {

    static HttpUtils utils = new HttpUtils();

    // 双重检查，防止创建多个实例
    public static HttpUtils getUtils() {
        if (utils == null) {
            synchronized (Utils.class) {
                if (utils == null) {
                    utils = new HttpUtils();
                }
            }
        }
        return utils;
    }
}
