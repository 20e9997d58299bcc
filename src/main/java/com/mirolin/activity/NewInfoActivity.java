/*
 * Message centre screen that only routes taps: its two entries open SystemInfoActivity and
 * RewardInfoActivity, and back finishes it. It holds no state, and each tap starts a new activity
 * on top of this one.
 */
package com.mirolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.xy360.R;

/**
 * 消息界面
 */
public class NewInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_back)
	private void back(View v) {
		finish();
	}

	@OnClick(R.id.tv_system_info)
	private void systemInfo(View v) {
		startActivity(new Intent(this, SystemInfoActivity.class));
	}

	@OnClick(R.id.tv_reward_info)
	private void rewardInfo(View v) {
		startActivity(new Intent(this, RewardInfoActivity.class));
	}
}
