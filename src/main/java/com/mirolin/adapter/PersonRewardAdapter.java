/*
 * Renders ReWard items as listitem_person_reward rows showing title, content, money and time. Rows
 * are reused through a Holder kept in the view's tag.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirolin.bean.ReWard;

import java.util.List;

import net.xy360.R;

/**
 * One user's reward posts on their page: title, content, money and time.
 */
public class PersonRewardAdapter extends MyBaseAdapter<ReWard> {

	public PersonRewardAdapter(Context context, List<ReWard> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.listitem_person_reward, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReWard reWard = list.get(position);
		holder.tv_title.setText(reWard.getTitle());
		// Content is always set and visible here; the showContent flag is not read.
		holder.tv_content.setText(reWard.getContent());
		// Money is shown as it comes, followed by 印币: "20" shows 20印币. Unlike RewardAdapter, an
		// empty value is not replaced.
		holder.tv_money.setText(reWard.getMoney() + "印币");
		holder.tv_time.setText(reWard.getTime());
		return convertView;
	}

	class Holder {
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_money;
		private TextView tv_time;
	}
}
