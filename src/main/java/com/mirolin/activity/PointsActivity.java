/*
 * Static points screen: it shows the activity_points layout, sets its title and finishes when back
 * is tapped. Nothing is loaded or sent from here.
 */
package com.mirolin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.xy360.R;

/**
 * 积分界面
 */
public class PointsActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points);
		ViewUtils.inject(this);
		title.setText("积分");
	}

	@OnClick(R.id.btn_back)
	private void back(View v) {
		finish();
	}
}
