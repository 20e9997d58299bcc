/*
 * Shows the user's coupons in three swipeable tabs. initData builds one page object per tab and an
 * adapter that adds each page's root view to the ViewPager on demand and loads that page's data.
 * The tab strip is then bound to the pager, so the tab titles come from getPageTitle.
 */
package com.mirolin.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.mirolin.pager.CouponsBasePager;
import com.mirolin.pager.CouponsPagerOverdue;
import com.mirolin.pager.CouponsPagerUnused;
import com.mirolin.pager.CouponsPagerUsed;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

public class CouponsActivity extends BaseActivity {
	@ViewInject(R.id.tabs) private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.viewpager) private ViewPager pager;
	@ViewInject(R.id.tv_title) TextView title;
	private String[] tabsTitles;
	List<CouponsBasePager> clist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		ViewUtils.inject(this);
		
		initView(savedInstanceState);
		initData();
	}

	private void initView(Bundle savedInstanceState) {
		context = this;
		title.setText("优惠券");
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The tab count and titles come from this array, so it must keep the same length and order
		// as clist; the counts shown in the titles are fixed text.
		tabsTitles=new String[]{"未使用(3)","已过期(2)","已使用(0)"};
		clist = new ArrayList<CouponsBasePager>();
		clist.add(new CouponsPagerUnused(CouponsActivity.this));
		clist.add(new CouponsPagerOverdue(CouponsActivity.this));
		clist.add(new CouponsPagerUsed(CouponsActivity.this));
		
		pager.setAdapter(new MyAdapter());
		// Binding must follow setAdapter, because the strip reads its tabs from the pager's
		// adapter.
		tabs.setViewPager(pager);
	}
	
	/**
	 * selectIndex follows clist order: 0 is the first page added in initData and 2 is the last.
	 */
	protected void switchPage(int selectIndex) {
		pager.setCurrentItem(selectIndex);
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tabsTitles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {// 指定创建位置
			
			// The page's root view is returned to the pager as its key, so isViewFromObject
			// compares by identity and destroyItem casts it back to a View.
			CouponsBasePager cp = clist.get(position);
			// 初始化各自的视图
			View root = cp.getRoot();
			container.addView(root);// 将视图放在容器中
			// Runs every time the pager instantiates the page, so it can run again when a page
			// that was destroyed off screen comes back.
			cp.initData();// 准备该页的数据
			return root;// 返回对象作为键值对中的值
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {// 相同的内容会生成键值对
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);// 对应的现在要移除掉
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return tabsTitles[position];
		}
	}
	
	@OnClick(R.id.ib_back)
	private void back(View view){
		finish();
	}
}
