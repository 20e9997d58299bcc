/*
 * Each method sums item heights taken from the adapter and writes the total into the view's layout
 * params, so call it again after the data changes.
 */
package com.mirolin.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让嵌在ScrollView中的ListView/GridView显示全部条目: 按条目的高度设置它的高度
 */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is unspecified in both directions, so each item takes its natural
			// size.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 items of 40 px with 2 px dividers give 120 + 4 = 124; an empty adapter
		// gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	// 每行的高度取该行第一个条目的高度
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// 还未布局时列数未定(AUTO_FIT), 按一列算
		int columns = Math.max(1, gridView.getNumColumns());
		// For example, 7 items in 3 columns give (7 + 2) / 3 = 3 rows, measuring items 0, 3 and 6.
		int rows = (adapter.getCount() + columns - 1) / columns;
		int totalHeight = 0;
		for (int i = 0; i < rows; i++) {
			View item = adapter.getView(i * columns, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1);
		gridView.setLayoutParams(params);
	}
}
