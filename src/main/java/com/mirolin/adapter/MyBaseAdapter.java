/*
 * Base for the list adapters. It keeps the caller's list and context for subclasses' getView,
 * answers count and item lookups from that list, and offers setTypeIcon to map a file type to an
 * icon.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.xy360.R;

import java.util.List;

/**
 * Base of the list adapters: holds the rows and the context; subclasses write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy. Changing it and then calling
	 * notifyDataSetChanged updates the view.
	 */
	protected List<T> list;
	protected Context context;

	public MyBaseAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift when items are inserted or removed.
		return position;
	}

	/** 按文件类型显示图标(jpg pdf word) */
	protected static void setTypeIcon(ImageView iv, String type) {
		if (type == null)
			return;
		switch (type) {
		case "jpg":
			iv.setImageResource(R.drawable.file_jpg);
			break;
		case "pdf":
			iv.setImageResource(R.drawable.file_pdf);
			break;
		case "word":
			iv.setImageResource(R.drawable.file_word);
			break;
		}
	}
}
