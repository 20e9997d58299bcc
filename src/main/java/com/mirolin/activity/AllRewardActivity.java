/*
 * Hosts three reward page objects in a ViewPager under a sliding tab strip. Each page object
 * supplies its own root view, and the adapter here only attaches and detaches those views. The
 * operate button opens PublishRewardActivity.
 */
package com.mirolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.mirolin.pager.BasePager;
import com.mirolin.pager.RewardPagerAll;
import com.mirolin.pager.RewardPagerHot;
import com.mirolin.pager.RewardPagerNew;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

public class AllRewardActivity extends BaseActivity{

	@ViewInject(R.id.iv_operate)ImageView iv_operate;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private List<BasePager> list;
	private String[] tabsTitles;
	private RewardPagerAll pagerAll;
	private RewardPagerNew pagerNew;
	private RewardPagerHot pagerHot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_reward);
		ViewUtils.inject(this);
		tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
		pager = (ViewPager)findViewById(R.id.viewpager);
		initData();
		initEvent();
	}

	private void initEvent() {
		
	}

	private void initData() {
		list = new ArrayList<BasePager>();
		// Titles are matched to pages by index, so their order must follow the order the pages are
		// added to list below.
		tabsTitles = new String[]{"全部悬赏","最新悬赏","热门悬赏"};
		pagerAll = new RewardPagerAll(this);
		pagerNew = new RewardPagerNew(this);
		pagerHot = new RewardPagerHot(this);
		list.add(pagerAll);
		list.add(pagerNew);
		list.add(pagerHot);
		pager.setAdapter(new MyRewardAdapter());
		// Called after setAdapter because the strip builds its tabs from the pager's adapter,
		// reading each label from getPageTitle.
		tabs.setViewPager(pager);
	}
	
	private class MyRewardAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page keeps one root view. It is attached here and detached in destroyItem,
			// since a view can have only one parent at a time.
			BasePager bp = list.get(position);
			View root = bp.getRoot();
			container.addView(root);
			// The view itself serves as the page key, which isViewFromObject compares by identity.
			return root;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabsTitles[position];
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@OnClick(R.id.tv_back) private void back(View v){
		finish();
	}
	@OnClick(R.id.iv_operate) private void PublishReward(View v){
		startActivity(new Intent(this, PublishRewardActivity.class));
	}
}
