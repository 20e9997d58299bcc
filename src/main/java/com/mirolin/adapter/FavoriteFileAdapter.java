/*
 * Renders MFile items as listitem_favorite_file rows, with a Holder kept in each row's tag,
 * showing name, size, page count and a type icon.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolin.bean.MFile;

import java.util.List;

import net.xy360.R;

/**
 * Collected library files: icon, name, size and page count.
 */
public class FavoriteFileAdapter extends MyBaseAdapter<MFile> {

	public FavoriteFileAdapter(Context context, List<MFile> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.listitem_favorite_file, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_pages = (TextView) convertView.findViewById(R.id.tv_pages);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MFile mFile = list.get(position);
		// Unlike the download list, the title is the bare name, without the type added as an
		// extension.
		holder.tv_title.setText(mFile.getName());
		holder.tv_size.setText(mFile.getSize());
		// The page count gets the 页 suffix: 12 shows 12页.
		holder.tv_pages.setText(mFile.getPages() + "页");
		// Type values other than jpg, pdf and word leave the icon as it was, including on a reused
		// row.
		setTypeIcon(holder.iv_image, mFile.getType());
		return convertView;
	}

	class Holder {
		private ImageView iv_image;
		private TextView tv_title;
		private TextView tv_size;
		private TextView tv_pages;
	}
}
