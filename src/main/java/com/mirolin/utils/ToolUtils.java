/*
 * Holds a static double-press detector and reads the app's version name.
 */
package com.mirolin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.ab.util.AbAppUtil;

public class ToolUtils {
	private static long lastClickTime;

	/**
	 * 是否快速点击两次: 距上一次调用不到2秒时返回true(如"再按一次退出"), 之后重新计算
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		boolean fast = lastClickTime != 0 && time - lastClickTime < 2000;
		// Presses at 10000 ms and then 11500 ms: 1500 < 2000 returns true and resets, so a third
		// press counts as a first one.
		lastClickTime = fast ? 0 : time;
		return fast;
	}

	/**
	 * 当前应用的版本名称(清单中的versionName)
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = AbAppUtil.getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}
}
