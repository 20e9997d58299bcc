/*
 * Lists MFile entries, each with a checkbox for picking files, and keeps each file's checked state
 * in the MFile itself so it survives row recycling. getView reuses the tag's Holder and rebinds
 * the checkbox listener to the current position. It then sets the box from isChecked and fills in
 * icon, title, date and size.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolin.bean.MFile;

import java.util.List;

import net.xy360.R;

public class FileRecoverAdapter extends BaseAdapter {

	private Context context;
	private List<MFile> list;
	public FileRecoverAdapter(Context context,List<MFile> flist){
		this.context=context;
		this.list=flist;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView = View.inflate(context, R.layout.listitem_filerecover, null);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_size=(TextView) convertView.findViewById(R.id.tv_size);
			holder.cb_btn=(CheckBox) convertView.findViewById(R.id.cb_btn);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Visibility and clickability are set on every bind, not only when the row is inflated.
		holder.cb_btn.setVisibility(View.VISIBLE);
		holder.cb_btn.setClickable(true);

	
		// The listener is attached before setChecked below, so setting the box from the model
		// fires this listener and writes the same value back to this row's file. With the old
		// listener still in place, that write would go to the file of the row the view last
		// showed.
		holder.cb_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				list.get(position).setChecked(checked);
			}
		});
		// Both branches set the box explicitly, so a recycled row never keeps the previous file's
		// check.
		if(list.get(position).isChecked()){
			holder.cb_btn.setChecked(true);
		}else {
			holder.cb_btn.setChecked(false);
		}
		
		
		
		MFile mFile=list.get(position);
		String type=mFile.getType();
		if(type==null){
			// A file without a type, like one of an unknown type, shows no icon.
			holder.iv_image.setImageDrawable(null);
		}else{
			// Matching is exact and case-sensitive, and any other value clears the icon.
			switch (type) {//jpg pdf word 
			case "jpg":
				holder.iv_image.setImageResource(R.drawable.file_jpg);
				break;
			case "pdf":
				holder.iv_image.setImageResource(R.drawable.file_pdf);
				break;
			case "word":
				holder.iv_image.setImageResource(R.drawable.file_word);
				break;
			default:
				holder.iv_image.setImageDrawable(null);
				break;
			}
		}
		holder.tv_title.setText(mFile.getName());
		holder.tv_date.setText(mFile.getTime());
		holder.tv_size.setText(mFile.getSize());
		
		return convertView;
	}
	
	
	
	class Holder{
		private ImageView iv_image;
		private TextView tv_title;
		private TextView tv_date;
		private TextView tv_size;
		private CheckBox cb_btn;
	}
	
	
}
