/*
 * Renders the files of an order as listitem_print_order rows. Taps on each row's + and - buttons
 * go to an onOperateClick listener with the row's position. Copies are only read here, so a new
 * count shows only after the list's Order changes and getView runs again.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolin.bean.Order;

import java.util.List;

import net.xy360.R;

/**
 * Files of the order being made: icon, name, paper, pages, binding, price, and copies with
 * +/- buttons reported through onOperateClick.
 */
public class PrintOrderAdapter extends MyBaseAdapter<Order> {

	public PrintOrderAdapter(Context context, List<Order> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.listitem_print_order, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_paper = (TextView) convertView.findViewById(R.id.tv_paper);
			holder.tv_page = (TextView) convertView.findViewById(R.id.tv_page);
			holder.tv_zd = (TextView) convertView.findViewById(R.id.tv_zd);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_copies = (TextView) convertView.findViewById(R.id.tv_copies);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			holder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Order order = list.get(position);
		holder.tv_name.setText(order.getName() + "." + order.getType());
		holder.tv_paper.setText(order.getPaper());
		holder.tv_page.setText(order.getPage() + "页");
		holder.tv_zd.setText(order.getZd());
		// The price is shown after the ¥ sign and a space: "3.00" shows ¥ 3.00.
		holder.tv_price.setText("¥ " + order.getPrice());
		// copies is a String, so setText shows it as text: "2" shows 2.
		holder.tv_copies.setText(order.getCopies());
		setTypeIcon(holder.iv_image, order.getType());
		// position is copied into a final local so the anonymous listeners can capture it.
		// Listeners are attached again on every call, so a recycled row reports its current
		// position, not the one it was built for.
		final int tempPos = position;
		holder.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operateClick.onAddClick(tempPos);
			}
		});
		holder.tv_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operateClick.onReduceClick(tempPos);
			}
		});
		return convertView;
	}

	/**
	 * Read when a button is tapped, not when the row is built, so setonOperateClick must be called
	 * before the user taps + or -.
	 */
	private onOperateClick operateClick;

	public void setonOperateClick(onOperateClick operateClick) {
		this.operateClick = operateClick;
	}

	public interface onOperateClick {
		void onAddClick(int position);

		void onReduceClick(int position);
	}

	class Holder {
		private ImageView iv_image;
		private TextView tv_name;
		private TextView tv_paper;
		private TextView tv_page;
		private TextView tv_zd;
		private TextView tv_price;
		private TextView tv_copies;
		private TextView tv_add;
		private TextView tv_reduce;
	}
}
