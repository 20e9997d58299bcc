/*
 * Shows a system information screen whose list holds two SystemInfo entries, each drawn from the
 * listitem_systeminfo row layout.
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
import com.mirolin.bean.SystemInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

public class SystemInfoActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	TextView title;
	@ViewInject(R.id.listview)
	ListView listview;

	private HttpUtils utils;
	private RequestParams params;
	private List<SystemInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_newinfo);
		ViewUtils.inject(this);
		title.setText("系统信息");
	}

	private void initData() {
		utils = new HttpUtils();
		initProgressDialog("正在加载数据");

		list = new ArrayList<SystemInfo>();
		// Exactly two entries built with the no-argument constructor; no request fills or changes
		// the list.
		list.add(new SystemInfo());
		list.add(new SystemInfo());
		listview.setAdapter(new Myadapter(list, context));
	}

	@OnClick(R.id.iv_back)
	private void back(View v) {
		finish();
	}

	class Myadapter extends MyBaseAdapter<SystemInfo> {
		public Myadapter(List<SystemInfo> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.listitem_systeminfo, null);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			return convertView;
		}

		/**
		 * None of these fields is assigned in getView, so they stay null.
		 */
		class Holder {
			private ImageView iv_image;
			private TextView tv_title;
			private TextView tv_size;
			private TextView tv_date;
		}
	}
}
