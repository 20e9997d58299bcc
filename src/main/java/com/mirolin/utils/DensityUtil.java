/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel.
 */
package com.mirolin.utils;

import android.content.Context;

public class DensityUtil {
	/**
	 * dp转换为px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
