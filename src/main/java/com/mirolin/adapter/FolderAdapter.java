/*
 * Renders Folder items as listitem_folder cells and sets only the name text. Anything else in the
 * cell comes from the layout as inflated.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirolin.bean.Folder;

import java.util.List;

import net.xy360.R;

/**
 * Grid of cloud-disk folders: folder icon and name.
 */
public class FolderAdapter extends MyBaseAdapter<Folder> {

	public FolderAdapter(Context context, List<Folder> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are reused: the Holder built when a cell is first inflated is stored as its tag and
		// read back on later calls.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.listitem_folder, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	class Holder {
		private TextView tv_name;
	}
}
