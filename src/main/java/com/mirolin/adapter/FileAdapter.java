/*
 * Lists MFile entries with icon, title, date and size, and adds a manage mode where rows show a
 * radio button and one row at a time opens an action bar. setManager switches the mode and
 * redraws. In manage mode, a tap on a row's area records that row as lastPos and redraws, so only
 * that row's bar is open and its radio checked; every tap is then reported through
 * onListItemClick. Download and move go to the YunFileClick listener, delete and rename to the
 * ButtonClick one, and setonYunFileClickListener sets both to the same object.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolin.bean.MFile;

import java.util.List;

import net.xy360.R;

public class FileAdapter extends BaseAdapter {

	/**
	 * lastPos is the row whose bar is open in manage mode. At -1 it matches no row, so every bar
	 * starts closed. setpos changes it without redrawing.
	 */
	int lastPos=-1;
	public void setpos(int lastpos){
		this.lastPos=lastpos;
	}
	/**
	 * Read by getView and by the row tap listener.
	 */
	boolean isManager=false;

	private Context context;
	private List<MFile> list;
	public FileAdapter(Context context,List<MFile> flist){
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
	public void setManager(boolean isManager) {
		this.isManager = isManager;
		// Redraws so every visible row shows or hides its radio button and bar.
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView = View.inflate(context, R.layout.listitem_file, null);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_size=(TextView) convertView.findViewById(R.id.tv_size);
			holder.rb_btn=(RadioButton) convertView.findViewById(R.id.rb_btn);
			holder.ll=(LinearLayout) convertView.findViewById(R.id.ll);

			
			
			holder.btn_download=(TextView) convertView.findViewById(R.id.btn_download);
			holder.btn_move=(TextView) convertView.findViewById(R.id.btn_move);
			holder.btn_rename=(TextView) convertView.findViewById(R.id.btn_rename);
			holder.btn_share=(TextView) convertView.findViewById(R.id.btn_share);
			holder.btn_print=(TextView) convertView.findViewById(R.id.btn_print);
			holder.btn_delete=(TextView) convertView.findViewById(R.id.btn_delete);
			holder.rl=(RelativeLayout) convertView.findViewById(R.id.rl);
		
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Each bind resets the bar's buttons: delete, download and move are shown, print and share
		// are gone, and rename is left as laid out.
		holder.btn_delete.setVisibility(View.VISIBLE);
		holder.btn_download.setVisibility(View.VISIBLE);
		holder.btn_move.setVisibility(View.VISIBLE);
		holder.btn_print.setVisibility(View.GONE);
		holder.btn_share.setVisibility(View.GONE);
		// Listeners are replaced on each bind so they carry this call's position, not the position
		// of the row this view last showed.
		holder.btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yfclick.onDownLoadClick(position);
			}
		});
		holder.btn_move.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yfclick.onMoveClick(position);
				
			}
		});
		
		
		
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				click.onDeleteClick(position);
				
			}
		});
		holder.btn_rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onRenameClick(position);
				
			}
		});
		final int tempPos=position;
		holder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside manage mode lastPos is left unchanged, so the same row's bar reopens
				// when manage mode returns.
				if(isManager){
					lastPos=tempPos;
					notifyDataSetChanged();
				}
				listitemclick.onItemClick(tempPos);
				
			}
		});
		MFile mFile=list.get(position);
		if(isManager){
			holder.rb_btn.setVisibility(View.VISIBLE);
			// Example: after row 3 is tapped in manage mode, row 3 shows its bar with the radio
			// checked, and every other row hides its bar and unchecks.
			if(lastPos==position){
				holder.ll.setVisibility(View.VISIBLE);
				holder.rb_btn.setChecked(true);
			}else{
				holder.ll.setVisibility(View.GONE);
				holder.rb_btn.setChecked(false);
			}
			
		}else{
			// GONE, unlike INVISIBLE, gives up the space of the radio button and bar.
			holder.rb_btn.setVisibility(View.GONE);
			holder.ll.setVisibility(View.GONE);
		}
	
		String type=mFile.getType();
		if(type==null){
			// A file without a type, like one of an unknown type, shows no icon.
			holder.iv_image.setImageDrawable(null);
		}else{
			// Only the exact strings jpg, pdf and word get icons; the default clears the icon so a
			// recycled row drops its old one.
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
	
	
	/**
	 * This interface is package-private, but the public YunFileClick extends it, so outside
	 * callers reach these methods through YunFileClick.
	 */
	interface ButtonClick{
		public void onDeleteClick(int position);
		
		public void onRenameClick(int position);
	}
	
	private ButtonClick click;
	
	
	
	public void setonButtonClick(ButtonClick click){
		this.click=click;
	};
	
	
	class Holder{
		private ImageView iv_image;
		private TextView tv_title;
		private TextView tv_date;
		private TextView tv_size;
		private RadioButton rb_btn;
		private TextView btn_download;
		private TextView btn_move;
		private TextView btn_rename;
		private TextView btn_share;
		private TextView btn_print;
		private TextView btn_delete;
		private RelativeLayout rl;
		private LinearLayout ll;
	}
	
	public interface onListItemClick{
		void onItemClick(int position);
	}
	onListItemClick listitemclick;
	
	public void setOnListItemClick(onListItemClick listitemclick){
		this.listitemclick=listitemclick;
	}
	
	
	
	public interface YunFileClick extends ButtonClick{
		public void onDownLoadClick(int position);
		public void onMoveClick(int position);
	}
	private YunFileClick yfclick;

	public void setonYunFileClickListener(YunFileClick click){
		// Registering one object as both listeners sends delete and rename to it as well.
		this.setonButtonClick(click);
		this.yfclick=click;
	}
	
	
	
	onRefreshListViewHeight onrefresh;
	public void setonRefreshListViewHeight(onRefreshListViewHeight onrefresh){
		this.onrefresh=onrefresh;
	}
	public interface onRefreshListViewHeight{
		void onrefreshListViewHeight();//刷新
	}

}
