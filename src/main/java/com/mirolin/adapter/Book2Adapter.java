/*
 * Shows Book entries as list rows with cover, name, author, price, store and distance, plus a
 * hidden detail panel for pages, binding and format. Tapping the dot image or swiping left on the
 * row opens the panel. Swiping right, or tapping while the panel is open, closes it. A tap while
 * it is closed is passed to the onBookItemClick listener with the row's position. The touch
 * listener keeps the last down X in one field shared by every row and reads each row's Holder from
 * its tag.
 */
package com.mirolin.adapter;

import com.mirolin.application.Constant;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolin.bean.Book;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.xy360.R;

public class Book2Adapter extends MyBaseAdapter<Book> {

	public Book2Adapter(List<Book> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Book book=list.get(position);
		final Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.listitem_book, null);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.iv_dot=(ImageView) convertView.findViewById(R.id.iv_dot);
			holder.tv_author=(TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_bookname=(TextView) convertView.findViewById(R.id.tv_bookname);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_store_name=(TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tv_dis=(TextView) convertView.findViewById(R.id.tv_dis);
			holder.tv_page=(TextView) convertView.findViewById(R.id.tv_page);
			holder.tv_zhuangding=(TextView) convertView.findViewById(R.id.tv_zhuangding);
			holder.tv_kai=(TextView) convertView.findViewById(R.id.tv_kai);
			holder.rl_base_info=(RelativeLayout) convertView.findViewById(R.id.rl_base_info);
			holder.rl_more_info=(RelativeLayout) convertView.findViewById(R.id.rl_more_info);
			holder.btn_shan=(Button) convertView.findViewById(R.id.btn_shan);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		holder.tv_author.setText("作者:"+book.getAuthor());
		holder.tv_bookname.setText(book.getName());
		holder.tv_price.setText("¥ "+book.getPrice());
		holder.tv_store_name.setText(book.getBusiness_name());
		holder.tv_dis.setText(book.getDistance()+"km");
		
		holder.tv_page.setText("页数："+book.getPages());
		holder.tv_zhuangding.setText("装订："+book.getBinding());
		holder.tv_kai.setText("开本："+book.getFormat());
		
		
		// The cover URL is Constant.AVATAR followed by the picture path. The same placeholder
		// shows while loading and on failure, and images are cached in memory and on disk.
		ImageLoader imageloader=ImageLoader.getInstance();
		DisplayImageOptions options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		imageloader.displayImage(Constant.AVATAR+book.getPicture(), holder.iv_image,options);
		
		// This listener is set again on each bind, so it captures this call's position and holder.
		holder.iv_dot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAnimation(holder.rl_more_info,position);
			
			}
		});
		
		// Taps are handled by the touch listener below, which consumes move and up events, instead
		// of by a click listener.
		convertView.setOnClickListener(null);
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reads the Holder from the touched row's tag; v is the row view tagged in
				// getView.
				final Holder holder2=(Holder) v.getTag();
				// Touch slop is the horizontal travel, in pixels, a move must exceed before it
				// counts as a swipe.
				int mTouchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
				
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// The down X is stored in the adapter-wide field, so it holds only the most
					// recent down on any row.
					mDownX=event.getX();
					
				}else if(event.getAction()==MotionEvent.ACTION_MOVE){
					// A positive tempX is a rightward drag. With a slop of 16, a drag of 20 closes
					// the panel, -20 opens it, and anything from -16 to 16 changes nothing.
					int tempX=(int) (event.getX()-mDownX);
					if(tempX>mTouchSlop){
						closeAnimation(holder2.rl_more_info, position);
						return true;
					}else{
						if(Math.abs(tempX)>mTouchSlop&&tempX<0){
							showAnimation(holder2.rl_more_info,position);
						}
						// Move events are consumed whether or not the slop was passed.
						return true;
					}
							
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					int tempX=(int) (event.getX()-mDownX);
					// A horizontal shift within the touch slop counts as a tap. A tap closes an open
					// panel, otherwise it reports the item click.
					if(Math.abs(tempX)<=mTouchSlop){
						//要消失
						if(holder2.rl_more_info.getVisibility()==View.VISIBLE){
							closeAnimation(holder2.rl_more_info, position);
							return true;
						}else{
							//显示的时候需要 调用接口，显示详情
							onitemclick.onItemClick(position);
						}
						
					}
					// Up events are always consumed, whether or not they counted as a tap.
					return true;
				}
				// Other actions, such as cancel, are left to the view.
				return false;
					
			}
		});
		holder.btn_shan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}
	
	public void showAnimation(RelativeLayout rl,int position){
		// The panel is made visible before the slide-in animation is attached, so the animation
		// plays on a shown panel.
		rl.setVisibility(View.VISIBLE);
		rl.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));

	}
	public void closeAnimation(RelativeLayout rl,int position){
		// The slide-out animation is attached, and the panel becomes invisible in the same call.
		rl.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
		rl.setVisibility(View.INVISIBLE);
	}
	/**
	 * This one field is shared by the touch listeners of all rows.
	 */
	private float mDownX;
	class Holder{
		private RelativeLayout rl_base_info;
		private RelativeLayout rl_more_info;
		private ImageView iv_image;
		private TextView tv_bookname;
		private TextView tv_author;
		private TextView tv_price;
		private ImageView iv_dot;
		private TextView tv_store_name;
		private TextView tv_dis;
		private TextView tv_page;
		private TextView tv_zhuangding;
		private TextView tv_kai;
		private Button btn_shan;
	}
	/**
	 * Receives taps on rows whose detail panel is closed.
	 */
	private onBookItemClick onitemclick;
	public void setOnBookItemClick(onBookItemClick onitemclick){
		this.onitemclick=onitemclick;
	}
	public interface onBookItemClick{
		void onItemClick(int position);
	}
	
	
}
