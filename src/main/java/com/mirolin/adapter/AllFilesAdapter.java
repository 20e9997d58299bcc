/*
 * Renders a list of MFile entries as rows that are either folders or files, using the list and
 * context inherited from the base adapter. getItemViewType splits rows by isFileType, and
 * getViewTypeCount reports both kinds, so the list only hands a recycled row to a row of the same
 * kind. getView reuses the Holder stored in the row's tag, fills the title, shows or hides size
 * and time by kind, and for files picks an icon from the type string.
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

public class AllFilesAdapter extends MyBaseAdapter<MFile> {
	/**
	 * View type codes must lie in 0..getViewTypeCount()-1, which is 0 and 1 here.
	 */
	public static final int TYPE_FILE=0;
	public static final int TYPE_FOLDER=1;
	public AllFilesAdapter(List<MFile> list, Context context) {
		super(list, context);
	}
	@Override
	public int getItemViewType(int position) {
		return this.list.get(position).isFileType()?TYPE_FILE:TYPE_FOLDER;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.listitem_all_file, null);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_size=(TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		MFile mFile=list.get(position);
	
		
		//type	1，文件夹  0,文件
		if(this.getItemViewType(position)==AllFilesAdapter.TYPE_FOLDER){
			
			holder.tv_title.setText(mFile.getName());
			// INVISIBLE hides size and time but keeps their space in the row layout.
			holder.tv_time.setVisibility(View.INVISIBLE);
			holder.tv_size.setVisibility(View.INVISIBLE);
			holder.iv_image.setImageResource(R.drawable.folder_press);
			
		}else if(this.getItemViewType(position)==AllFilesAdapter.TYPE_FILE){
			// The title joins name and type with a dot: name "report" and type "pdf" gives
			// "report.pdf".
			holder.tv_title.setText(mFile.getName()+"."+mFile.getType());
			// Visibility is set explicitly on each bind rather than relying on the row's earlier
			// state.
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_size.setVisibility(View.VISIBLE);
			holder.tv_size.setText(mFile.getSize());
			holder.tv_time.setText(mFile.getTime());
			String type=mFile.getType();
			if(type==null){
				// A null type, like types other than jpg, pdf and word, shows the layout's plain icon,
				// so a recycled row does not keep the icon it last had.
				holder.iv_image.setImageResource(R.color.aaa);
			}else{
				// A switch on a String compares with equals, so matching is case-sensitive: "JPG"
				// falls to the default branch.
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
					holder.iv_image.setImageResource(R.color.aaa);
					break;
				}	
			}
			
			
			
		}

		
		return convertView;
	}
	class Holder{
		ImageView iv_image;
		TextView tv_title;
		TextView tv_size;
		TextView tv_time;
	}
}
