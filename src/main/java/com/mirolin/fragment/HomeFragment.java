/*
 * Builds the home tab. It shows a ViewPager banner with indicator dots that advances every three
 * seconds, two shortcut panels that open other screens, and a list of reward posts fetched from
 * the server. initView inflates and injects the views, InitData builds the banner and the empty
 * list, and InitEvent wires the listeners. The list loads at the end of InitData and again
 * whenever the fragment becomes visible. plist is shared by the adapter, the network callback and
 * the item click handler. The banner loop runs on the one handler between onResume and onPause.
 */
package com.mirolin.fragment;

import com.mirolin.application.Constant;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirolin.activity.AllRewardActivity;
import com.mirolin.activity.RewardActivity;
import com.mirolin.activity.ShopFileActivity;
import com.mirolin.adapter.ImagePageAdapter;
import com.mirolin.adapter.RewardAdapter;
import com.mirolin.bean.ReWard;
import com.mirolin.utils.DensityUtil;
import com.mirolin.utils.SPFTool;
import com.mirolin.utils.SystemBarTintManager;
import com.mirolin.utils.Utility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.ll_points)
	private LinearLayout ll_points;

	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.ll_seek_reward)
	private LinearLayout ll_seek_reward;
	@ViewInject(R.id.ll_copy_online)
	private LinearLayout ll_copy_online;
	@ViewInject(R.id.v_redpoint)
	private View v_redpoint;
	
	private ImagePageAdapter adapter;
	private List<ImageView> ivList;

	private RewardAdapter Rewardadapter;
	private HttpUtils utils;
	private List<ReWard> plist;

	private Handler handler = new Handler();

	@Override
	public View initView() {
		//实例化Fragment视图
		View view = View.inflate(mainActivity, R.layout.fragment_home, null);
		//4.4 及以上版本设置状态栏着色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(mainActivity);
			tintManager.getConfig();
			tintManager.setStatusBarTintEnabled(true);
			// set status bar tint color
			tintManager.setStatusBarTintResource(R.color.blue);
		}

		//注解工具
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void InitData() {
		//ViewPager图片适配器
		ivList = new ArrayList<ImageView>();
		// ivList is handed to the adapter while still empty; the adapter is attached to the pager
		// only after the loop below fills it.
		adapter = new ImagePageAdapter(ivList);
		
		//添加图片，初始化红点
		int[] imgRes = new int[] { R.drawable.home_bg};
		for (int i = 0; i < imgRes.length; i++) {
			//图片
			ImageView iv = new ImageView(mainActivity);
			iv.setBackgroundResource(imgRes[i]);
			ivList.add(iv);

			//红点
			View point = new View(mainActivity);
			point.setBackgroundResource(R.drawable.gray_points);

			// Each dot is a 10dp square, and dots after the first get a 10dp left margin, so dots
			// sit 20dp apart, which is how far the red marker moves per page in onPageScrolled.
			int dp_10 = DensityUtil.dip2px(mainActivity, 10);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp_10, dp_10);

			//第一个View不缩边,其他距离左边10dp
			if (i != 0) {
				lp.leftMargin = dp_10;
			}
			point.setLayoutParams(lp);

			//LinearLayout添加红点View
			ll_points.addView(point);
		}
		
		viewpager.setAdapter(adapter);

		//加载心跳帖
		utils = new HttpUtils();
		plist = new ArrayList<ReWard>();
		// The adapter is backed by plist itself, so loadList changes this list in place and calls
		// notifyDataSetChanged instead of replacing it.
		Rewardadapter = new RewardAdapter(mainActivity, plist);
		listview.setAdapter(Rewardadapter);
		//重置ListView的Item高度
		Utility.setListViewHeightBasedOnChildren(listview);
		listview.setFocusable(false);

		loadList();
	}

	@Override
	public void InitEvent() {
		//监听
		ll_seek_reward.setOnClickListener(this);
		ll_copy_online.setOnClickListener(this);

		//ViewPage滑动监听
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			//监听滑动ViewPager，控制红点左边距离
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				float left_max = DensityUtil.dip2px(getActivity(), 20);
				// The marker's margin follows the scroll fraction: at position 0 with
				// positionOffset 0.5 it is 0.5 × 20dp = 10dp, halfway to the second dot, rounded
				// to whole pixels below.
				float left_margin = (position + positionOffset) * left_max;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_redpoint.getLayoutParams();
				lp.leftMargin = Math.round(left_margin);
				v_redpoint.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		//ListView点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//传入被点击的心跳帖
				Intent intent = new Intent(mainActivity, RewardActivity.class);
				// putExtra needs ReWard to be Serializable or Parcelable; the clicked position
				// indexes plist directly because the adapter is backed by that list.
				intent.putExtra("reward", plist.get(position));
				mainActivity.startActivity(intent);
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		//启动轮播图
		handler.postDelayed(new MyTread(), 3000);
	}

	@Override
	public void onPause() {
		super.onPause();
		//停止轮播图
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_seek_reward:
				//搜索赏金
				startActivity(new Intent(getActivity(), AllRewardActivity.class));
				break;
			case R.id.ll_copy_online:
				//协印文库
				startActivity(new Intent(getActivity(), ShopFileActivity.class));
				break;
		}
	}

	private RequestParams params;

	private void loadList() {
		params = new RequestParams();
		params.addBodyParameter("type", "2");
		params.addBodyParameter("p", "1");
		params.addBodyParameter("client_no", SPFTool.getString(mainActivity, "client_no"));
		// A local HttpUtils is used here; the field set in InitData is not read by this method.
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, Constant.REWARD_REWARDLIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog opened here is closed in both onFailure and onSuccess.
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							String result = object.getString("returnCode");

							// returnCode "1" means returnNote holds an array of posts; any other
							// code means returnNote holds a message, which is shown as a toast.
							if (result.equals("1")) {

								JSONArray jsonArray = object.getJSONArray("returnNote");
								//每次重新加载第一页，先清空旧数据
								plist.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = (JSONObject) jsonArray.get(i);
									// getString throws JSONException when a key is missing, which
									// jumps to the catch and skips the notify and resize for this
									// response.
									String id = obj.getString("id");
									String time = obj.getString("time");
									String nickname = obj.getString("nickname");
									String title = obj.getString("title");
									String head_portrait = obj.getString("head_portrait");
									String gender = obj.getString("gender");
									String content = obj.getString("content");
									String discuss_count = obj.getString("discuss_count");
									String money = obj.getString("money");
									String read = obj.getString("read");
									String picture = obj.getString("picture");
									String user_no = obj.getString("user_no");
									String parent_id = obj.getString("parent_id");
									ReWard reWard = new ReWard(content, discuss_count, gender, head_portrait, id,
											money, nickname, read, time, title,user_no,parent_id);
									reWard.setPicture(picture);
									reWard.setShowContent(true);	//展开内容
									plist.add(reWard);
								}
								Rewardadapter.notifyDataSetChanged();
								Utility.setListViewHeightBasedOnChildren(listview);
							} else {
								Toast.makeText(mainActivity, object.getString("returnNote"), Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	//Fragment可见
	@Override
	public void onVisiable() {
		// Reloads the first page each time the fragment becomes visible, showing the progress
		// dialog again.
		loadList();
	}

	//Fragment不可见
	@Override
	public void onInvisiable() {
		super.onInvisiable();
	}


	//轮播图
	class MyTread implements Runnable {
		@Override
		public void run() {
			int currentItem = viewpager.getCurrentItem();
			// Wraps to the first page after the last: with one image, size - 1 is 0, so the index
			// stays 0; with three it goes 0, 1, 2, 0.
			if (currentItem >= ivList.size() - 1) {
				currentItem = 0;
			} else {
				currentItem = currentItem + 1;
			}
			viewpager.setCurrentItem(currentItem);
			//3s循环
			handler.postDelayed(this, 3000);
		}
	}

	//Adapter适配器
	private class MyListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(mainActivity, R.layout.listitem_home_reward1, null);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			return convertView;
		}

		class Holder {
		}
	}
}
