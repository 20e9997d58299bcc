/*
 * Fills grid cells for Book entries with cover, name, author, price and print number, and hides
 * the publisher line. getCount follows the supplied list, and getView reuses the Holder kept in
 * each cell's tag. A button in each cell shows a long toast when pressed.
 */
package com.mirolin.adapter;

import com.mirolin.application.Constant;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolin.bean.Book;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import net.xy360.R;

public class BookAdapter extends BaseAdapter {
	private Context context;
	private List<Book> list;
	public BookAdapter(Context context,List<Book> list){
		this.context=context;
		// The list is kept by reference, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.list=list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Book book=list.get(position);
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView = View.inflate(context, R.layout.griditem_book, null);
			holder.btn=(TextView) convertView.findViewById(R.id.btn);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_bookname=(TextView) convertView.findViewById(R.id.tv_bookname);
			holder.tv_publisher=(TextView) convertView.findViewById(R.id.tv_publisher);
			holder.tv_author=(TextView) convertView.findViewById(R.id.tv_author);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_print_number=(TextView) convertView.findViewById(R.id.tv_print_number);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// A new BitmapUtils is built on every bind. The image URL is Constant.AVATAR followed by
		// the book's picture path.
		new BitmapUtils(context).display(holder.iv_image, Constant.AVATAR+book.getPicture());
		holder.tv_bookname.setText(book.getName());
		holder.tv_publisher.setVisibility(View.GONE);
		holder.tv_author.setText(book.getAuthor());
		// The price gets a currency sign and a unit: a price of 12.5 shows as "¥ 12.5元".
		holder.tv_price.setText("¥ "+book.getPrice()+"元");
		holder.tv_print_number.setText(book.getPrint_number());
		// A fresh listener replaces the previous one each time the cell is bound.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "闪印一份", Toast.LENGTH_LONG).show();
				
			}
		});
		return convertView;
	}
	
	class Holder{
		private TextView btn;
		private ImageView iv_image;
		private TextView tv_bookname;
		private TextView tv_publisher;
		private TextView tv_author;
		private TextView tv_price;
		private TextView tv_print_number;
	}

}
