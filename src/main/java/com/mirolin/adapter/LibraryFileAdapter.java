/*
 * Renders Library items as listitem_library_file rows. A Holder in each row's tag means the views
 * are looked up only when a row is first inflated.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolin.bean.Library;

import java.util.List;

import net.xy360.R;

/**
 * Library documents: type icon, name with extension, size, time and download count.
 */
public class LibraryFileAdapter extends MyBaseAdapter<Library> {

	public LibraryFileAdapter(Context context, List<Library> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.listitem_library_file, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_downloads = (TextView) convertView.findViewById(R.id.tv_downloads);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Library lib = list.get(position);
		// The title is name plus type: "exam" with "word" gives exam.word.
		holder.tv_title.setText(lib.getName() + "." + lib.getType());
		holder.tv_size.setText(lib.getSize());
		holder.tv_time.setText(lib.getTime());
		// The download count follows the 下载 label: 35 shows 下载 35.
		holder.tv_downloads.setText("下载 " + lib.getDownloads_number());
		// Sets the icon only for jpg, pdf and word. Other types keep whatever the reused row
		// showed.
		setTypeIcon(holder.iv_image, lib.getType());
		return convertView;
	}

	class Holder {
		private ImageView iv_image;
		private TextView tv_title;
		private TextView tv_size;
		private TextView tv_time;
		private TextView tv_downloads;
	}
}
