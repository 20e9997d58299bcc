package com.mirolin.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the home picture pager, one ImageView each.
 */
public class ImagePageAdapter extends ViewPagerAdapter {

	/**
	 * Adds nothing to ViewPagerAdapter; it only limits the pages to ImageViews.
	 */
	public ImagePageAdapter(List<ImageView> list) {
		super(list);
	}
}
