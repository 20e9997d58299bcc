/*
 * Renders ReWard items as listitem_reward rows. The poster's avatar is loaded through ImageLoader,
 * which SysApplication initialises at start, and the text fields are filled from the bean. Rows
 * are reused through a Holder kept in each view's tag.
 */
package com.mirolin.adapter;

import com.mirolin.application.Constant;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolin.bean.ReWard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.xy360.R;

/**
 * Reward posts: poster's avatar and name, title, money, time, comment count; the content shows
 * only for posts marked showContent.
 */
public class RewardAdapter extends MyBaseAdapter<ReWard> {

	public RewardAdapter(Context context, List<ReWard> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.listitem_reward, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_dis_counts = (TextView) convertView.findViewById(R.id.tv_dis_counts);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReWard reWard = list.get(position);
		// These options show default_avatar while loading and on failure, and cache images in
		// memory and on disk. They are built anew on each getView call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		// The avatar URL is Constant.APP_PATH with the bean's head_portrait path appended.
		ImageLoader.getInstance().displayImage(Constant.APP_PATH + reWard.getHead_portrait(), holder.avatar, options);
		holder.tv_name.setText(reWard.getNickname());
		holder.tv_title.setText(reWard.getTitle());
		holder.tv_content.setText(reWard.getContent());
		// Content is set on every row but shown only when showContent is true.
		holder.tv_content.setVisibility(reWard.isShowContent() ? View.VISIBLE : View.GONE);
		String money = reWard.getMoney();
		// An empty money value or the literal text "null" shows as 0: "null" gives 0印币 and "15"
		// gives 15印币.
		holder.tv_money.setText((TextUtils.isEmpty(money) || money.equals("null") ? "0" : money) + "印币");
		holder.tv_time.setText(reWard.getTime());
		// The comment count is shown in brackets: 4 shows (4).
		holder.tv_dis_counts.setText("(" + reWard.getDiscuss_count() + ")");
		return convertView;
	}

	class Holder {
		private ImageView avatar;
		private TextView tv_name;
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_money;
		private TextView tv_time;
		private TextView tv_dis_counts;
	}
}
