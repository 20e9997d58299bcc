/*
 * Hosts the order screen: a tab strip over a ViewPager whose four pages are order-list pagers,
 * each showing one order filter. initView inflates the layout, tints the status bar and binds the
 * annotated views. InitData then builds the pagers, wires one shared refresh callback into all of
 * them and attaches the adapter, so the views must be bound before InitData runs. A refresh raised
 * by any pager reloads the first page of every pager, which keeps the tabs in step after an order
 * changes.
 */
package com.mirolin.fragment;

import com.mirolin.application.Constant;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.mirolin.adapter.SuperOrderAdapter;
import com.mirolin.pager.BasePager;
import com.mirolin.pager.OrderBasePager;
import com.mirolin.pager.OrderPagerAll;
import com.mirolin.pager.OrderPagerFinish;
import com.mirolin.pager.OrderPagerToPay;
import com.mirolin.pager.OrderPagerToRecv;
import com.mirolin.utils.SPFTool;
import com.mirolin.utils.SystemBarTintManager;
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

/**
 * 我的订单Fragment
 * 
 */
public class OrdersFragment extends BaseFragment {

	/**
	 * Filled by ViewUtils.inject in initView from the matching layout id, and null until then.
	 */
	@ViewInject(R.id.viewpager)
	private ViewPager pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.back)
	private ImageButton back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * Pagers in tab order: an index here is both the ViewPager position and the index into
	 * tabsTitles.
	 */
	List<BasePager> blist;

	private SuperOrderAdapter adapter;

	private HttpUtils utils;
	private RequestParams params;

	/**
	 * Must hold one title per entry in blist, since getPageTitle indexes it by page position.
	 */
	private String[] tabsTitles;

	@Override
	public View initView() {
		View view = View.inflate(mainActivity, R.layout.fragment_orders, null);
		// Tints the status bar blue only on KitKat (API 19) and later; older versions keep the
		// default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(
					mainActivity);
			tintManager.getConfig();
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.blue);
		}

		// Binds the @ViewInject fields to views in this layout; tv_title and back are used right
		// after, so this must come first.
		ViewUtils.inject(this, view);
		tv_title.setText("我的订单");
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
		back.setVisibility(View.INVISIBLE);
		
		initProgressDialog("数据加载中...");

		return view;
	}

	@Override
	public void InitData() {

		utils = new HttpUtils();

		// Titles follow the order in which the pagers are added below: all, to pay, to receive,
		// finished.
		tabsTitles = new String[] { "全部", "待付款(2)", "待收货(2)", "已完成(1)" };

		blist = new ArrayList<BasePager>();
		blist.add(new OrderPagerAll(mainActivity));
		blist.add(new OrderPagerToPay(mainActivity));
		blist.add(new OrderPagerToRecv(mainActivity));
		blist.add(new OrderPagerFinish(mainActivity));
		// One callback is shared by all pagers: whichever pager pays, cancels or confirms an
		// order, every tab reloads page "1", which clears its list first.
		OrderBasePager.OnRefreshClick refresh = new OrderBasePager.OnRefreshClick() {
			@Override
			public void onRefreshClick() {
				for (BasePager bp : blist) {
					((OrderBasePager) bp).loadList("1");
				}
			}
		};
		for (BasePager bp : blist) {
			((OrderBasePager) bp).setOnRefreshClick(refresh);
		}

		// The adapter reads blist and tabsTitles, so both must be filled before it is set.
		pager.setAdapter(new MyAdapter());
		// The strip takes its tab labels from the adapter's getPageTitle, so it is attached after
		// the adapter.
		tabs.setViewPager(pager);

	}

	@Override
	public void InitEvent() {
		super.InitEvent();

	}

	/**
	 * Serves the pager roots prebuilt in blist; views are added to and removed from the container,
	 * but the pagers live as long as the fragment, so a page keeps its list when scrolled back
	 * into range.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return blist.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			BasePager bp = blist.get(position);
			View root = bp.getRoot();

			// The root view is also the key object returned, which isViewFromObject compares by
			// identity.
			container.addView(root);

			return root;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return tabsTitles[position];
		}

	}

	private void loadOrderList() {

		params = new RequestParams();
		params.addBodyParameter("client_no",
				SPFTool.getString(mainActivity, "client_no"));
		params.addBodyParameter("type", "1");
		params.addBodyParameter("p", "1");

		utils.send(HttpRequest.HttpMethod.POST, Constant.ORDER_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

						showProgressDialog();

					}

					@Override
					public void onFailure(HttpException error, String message) {
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						CloseProgressDialog();

						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							String returnCode = object.getString("returnCode");
							// A returnCode of "1" marks success; any other code shows returnNote
							// as a toast.
							if (returnCode.equals("1")) {

								JSONArray returnNote = object
										.getJSONArray("returnNote");
								for (int i = 0; i < returnNote.length(); i++) {
									JSONObject obj = (JSONObject) returnNote
											.get(i);
									JSONObject basic = obj
											.getJSONObject("basic");

									String order_no = basic
											.getString("order_no");
									String price = basic.getString("price");
									String order_status = basic
											.getString("order_status");
									String business_name = basic
											.getString("business_name");

									JSONArray list = obj.getJSONArray("list");

									for (int j = 0; j < list.length(); j++) {

										JSONObject ob = (JSONObject) list
												.get(j);
										String requirements = ob
												.getString("requirements");
										String print_number = ob
												.getString("print_number");

										String price1 = ob.getString("price");
										String print_type = ob
												.getString("print_type");
										String page_number = ob
												.getString("page_number");
										String file_name = ob
												.getString("file_name");
										String type = ob.getString("type");
										String type_name = ob
												.getString("type_name");

									}

								}

							} else {
								Toast.makeText(getActivity(),
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void onVisiable() {

	}

}
