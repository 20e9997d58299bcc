/*
 * Shows a titled list screen whose ListView is filled with four default-constructed RewardInfo
 * entries through the inner Myadapter. onCreate calls initView before initData because the title
 * and list views are injected inside initView and must exist before initData sets the adapter on
 * them. Each row is inflated from one item layout and then reused through a Holder stored in the
 * view's tag.
 */
package com.mirolin.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolin.adapter.MyBaseAdapter;
import com.mirolin.bean.RewardInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

/**
 * 悬赏信息界面
 */
public class RewardInfoActivity extends BaseActivity{
	@ViewInject(R.id.tv_title)TextView title;
	@ViewInject(R.id.listview)ListView listview;
	private RequestParams params;
	private HttpUtils utils;
	private List<RewardInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	private void initView() {
		setContentView(R.layout.activity_newinfo);
		// Injection has to follow setContentView, since the annotated fields are looked up in the
		// layout that was just set; before that, title and listview would still be null.
		ViewUtils.inject(this);
		title.setText("悬赏信息");
	}
	private void initData() {
		utils=new HttpUtils();
		initProgressDialog("正在加载数据");
		list=new ArrayList<RewardInfo>();
		list.add(new RewardInfo());
		list.add(new RewardInfo());
		list.add(new RewardInfo());
		list.add(new RewardInfo());
		listview.setAdapter(new Myadapter(list, context));
		// A transparent drawable as the divider hides the separator lines between rows.
		listview.setDivider(getResources().getDrawable(android.R.color.transparent));
	}
	
	@OnClick(R.id.iv_back)private void back(View v){
		finish();
	}
	class Myadapter extends MyBaseAdapter<RewardInfo>{

		public Myadapter(List<RewardInfo> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A null convertView means no row is free for reuse, so one is inflated and a fresh
			// Holder is tagged onto it; otherwise the Holder saved in the recycled row's tag is
			// fetched.
			if(convertView==null){
				holder=new Holder();
				convertView=View.inflate(context, R.layout.listitem_rewardinfo, null);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			return convertView;
		}
		class Holder{
			private ImageView iv_image;
			private TextView tv_title,tv_date,tv_size;
		}
	}
}
