/*
 * Shows Coupons as list rows whose look depends on whether each coupon is overdue. An overdue
 * coupon gets the used header image, R.color.aaa number text and the overdue panel. A current
 * coupon gets the normal header, the will-overdue mark and the current panel, with a number color
 * chosen by its value. The Holder kept in each row's tag is reused across binds.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolin.bean.Coupons;

import java.util.List;

import net.xy360.R;

public class CouponsAdapter extends BaseAdapter {
	private List<Coupons> list;
	private Context context;
	public CouponsAdapter(Context context,List<Coupons> plist){
		this.context=context;
		this.list=plist;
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
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView = View.inflate(context, R.layout.listitem_coupons, null);
			holder.iv_coupons_head=(ImageView) convertView.findViewById(R.id.iv_coupons_head);
			holder.iv_will_overdue=(ImageView) convertView.findViewById(R.id.iv_will_overdue);
			holder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
			holder.ll_no_overdue=(LinearLayout) convertView.findViewById(R.id.ll_no_overdue);
			holder.ll_overdue=(LinearLayout) convertView.findViewById(R.id.ll_overdue);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Only the values 10, 20 and 50 get their own colors.
		int num=list.get(position).getNum();//10,20,50
		boolean isoverdue=list.get(position).isOverdue();
		
		//如果过期了
		if(isoverdue){
			// Both branches set all three visibilities, so a recycled row does not keep the other
			// state's header mark and panels.
			holder.iv_coupons_head.setImageResource(R.drawable.coupons_head_used);//抵用券
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.aaa));
			holder.iv_will_overdue.setVisibility(View.INVISIBLE);//将过期
			holder.ll_no_overdue.setVisibility(View.INVISIBLE);//没有过期情况下的券
			holder.ll_overdue.setVisibility(View.VISIBLE);//过期了的券
		}else{
			holder.iv_coupons_head.setImageResource(R.drawable.coupons_head);	
			holder.iv_will_overdue.setVisibility(View.VISIBLE);
			holder.ll_no_overdue.setVisibility(View.VISIBLE);
			holder.ll_overdue.setVisibility(View.INVISIBLE);
			// Colors by value: 10 gets dark_blue, 20 yellow, and 50 red; other values set no color
			// here.
			switch (num) {
			case 10:
				holder.tv_number.setTextColor(context.getResources().getColor(R.color.dark_blue));
				break;
			case 20:
				holder.tv_number.setTextColor(context.getResources().getColor(R.color.yellow));				
				break;
			case 50:
				holder.tv_number.setTextColor(context.getResources().getColor(R.color.red));
				break;

			default:
				break;
			}
		}
		
		
		// num+"" turns the int into text, because passing the int itself would pick TextView's
		// resource-id overload.
		holder.tv_number.setText(num+"");
		
		
		return convertView;
	}
	
	class Holder{
		private ImageView iv_coupons_head;
		private ImageView iv_will_overdue;
		private TextView tv_number;
		private LinearLayout ll_no_overdue;
		private LinearLayout ll_overdue;
	}

}
