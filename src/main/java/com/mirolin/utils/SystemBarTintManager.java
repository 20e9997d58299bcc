/*
 * Works on the window of the activity passed in. setStatusBarTintEnabled(true) has to run before
 * the colour from setStatusBarTintResource can show, because the window only paints the status bar
 * once it draws system bar backgrounds and is not translucent.
 */
package com.mirolin.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色: 用颜色资源(或单色的shape)设置Activity窗口的状态栏颜色
 */
public class SystemBarTintManager {
	private Window window;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	/**
	 * 窗口的系统栏设置
	 */
	public WindowManager.LayoutParams getConfig() {
		return window.getAttributes();
	}

	/**
	 * 激活状态栏着色: 状态栏不再半透明, 由窗口绘制它的背景
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		if (enabled) {
			// Passing false changes nothing, and any flags set earlier stay as they are.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	/**
	 * 设置状态栏的背景颜色
	 */
	public void setStatusBarTintResource(int res) {
		Drawable drawable = window.getContext().getResources().getDrawable(res);
		// Any other drawable, or a shape with no solid colour, leaves the status bar unchanged.
		if (drawable instanceof ColorDrawable) {
			window.setStatusBarColor(((ColorDrawable) drawable).getColor());
		} else if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
			window.setStatusBarColor(((GradientDrawable) drawable).getColor().getDefaultColor());
		}
	}
}
