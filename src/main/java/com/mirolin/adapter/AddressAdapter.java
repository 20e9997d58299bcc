/*
 * Feeds a list of Address beans to a list view, one listitem_address row each. Rows are reused
 * through a Holder kept in the view's tag.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirolin.bean.Address;

import java.util.List;

import net.xy360.R;

/**
 * Receiving addresses; the default one shows its mark.
 */
public class AddressAdapter extends MyBaseAdapter<Address> {

	public AddressAdapter(Context context, List<Address> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its views are looked up once; recycled rows take the Holder
		// from their tag. Every field below must therefore be set on each call, or a row would
		// keep a previous address's data.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.listitem_address, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_telephone = (TextView) convertView.findViewById(R.id.tv_telephone);
			holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_moren = (TextView) convertView.findViewById(R.id.tv_moren);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Address address = list.get(position);
		holder.tv_name.setText(address.getName());
		holder.tv_telephone.setText(address.getTelephone());
		holder.tv_school.setText(address.getSchool());
		holder.tv_address.setText(address.getAddress());
		// The default mark shows only for an address whose selected flag is true. GONE, unlike
		// INVISIBLE, takes no space in the row.
		holder.tv_moren.setVisibility(address.isSelected() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		private TextView tv_name;
		private TextView tv_telephone;
		private TextView tv_school;
		private TextView tv_address;
		private TextView tv_moren;
	}
}
