/*
 * Shows four intro pages in a ViewPager, tinting the status bar black on KITKAT and later; the
 * last page's start button opens login and finishes this screen.
 */
package com.mirolin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mirolin.adapter.ViewPagerAdapter;
import com.mirolin.utils.SystemBarTintManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {
	
	@ViewInject(R.id.rl)
	private RelativeLayout rl;
	
	private List<View> List;
	private ViewPagerAdapter adapter;
	private Context context;
	
	
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar tinting is applied only from API 19 up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ 
	        SystemBarTintManager tintManager = new SystemBarTintManager(this); 
	        tintManager.getConfig();
	                tintManager.setStatusBarTintEnabled(true);
	         //使用颜色资源
	        tintManager.setStatusBarTintResource(R.color.black);
	      }
		setContentView(R.layout.activity_splash);
		ViewUtils.inject(this);
		initData();
		initEvent();

	}

	/** 初始化事件 */
	private void initEvent() {
		
	}

	private void initData() {
		context = this;
		List = new ArrayList<View>();
		adapter = new ViewPagerAdapter(List);

		int[] layoutID = new int[] { R.layout.view_splash1, R.layout.view_splash2, R.layout.view_splash3,
				R.layout.view_splash4 };
		// Four matches the length of layoutID; index 3 is the last page, the one holding
		// btn_start.
		for (int i = 0; i < 4; i++) {
			View v = View.inflate(context, layoutID[i], null);
			if (i == 3) {
				Button btn = (Button) v.findViewById(R.id.btn_start);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Finishing keeps back navigation from returning to the intro pages.
						startActivity(new Intent(context, LoginActivity.class));
						finish();

					}
				});
			}

			List.add(v);
		}
		// The adapter holds the same list, filled above before it is attached.
		viewpager.setAdapter(adapter);
	}

}
