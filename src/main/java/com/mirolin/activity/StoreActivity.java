/*
 * Lists nearby print shops for the user's current position and, when opened with a moreStore
 * extra, returns the chosen shop to the caller. onCreate builds the views, adapter and
 * pull-to-refresh listeners, then starts the Baidu location client; each usable fix stores the
 * coordinates and calls loadData. loadData posts the position, page number and saved client
 * number, appends each returned store to sList, and sends one loadPrice request per store that
 * fills in price and print style later. sList is shared by the adapter, the click handlers and
 * every callback, and page decides whether a load replaces or extends it.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mirolin.adapter.StoreAdapter;
import com.mirolin.bean.Store;
import com.mirolin.utils.DateUtils;
import com.mirolin.utils.SPFTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity {
	@ViewInject(R.id.lv_store)
	XListView lv_store;
	@ViewInject(R.id.tv_title)
	TextView title;
	/**
	 * Its value 0 is the same as Activity.RESULT_CANCELED; the selection itself travels in the
	 * business_no and business_name extras.
	 */
	protected static final int RESULT_CODE = 0;

	private RequestParams params;
	private HttpUtils utils;
	private Context context;
	/**
	 * Set from the moreStore intent extra; while it is null, the confirm click never returns a
	 * result and the screen only browses.
	 */
	private String moreStore = null;
	private double longitude;
	private double latitude;
	public LocationClient locationclient;
	private BDLocationListener locationListener = new MYLocationListener();
	private StoreAdapter adapter;
	private List<Store> sList;
	/**
	 * 1-based page sent as p; refresh resets it to 1, which makes loadData clear sList, while
	 * load-more increments it so results are appended.
	 */
	int page = 1;
	/**
	 * Time of the previous onStopLoad call, shown as the last refresh time; null until the first
	 * call.
	 */
	private String lasttime;

	/**
	 * Handles each location callback: the two error types only show a toast and leave the
	 * coordinates unchanged, while any other type stores longitude and latitude and reloads the
	 * current page, so every further fix the client reports sends another request.
	 */
	class MYLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location.getLocType() == BDLocation.TypeNetWorkException) {
				Toast.makeText(getApplicationContext(), "网络不同导致定位失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				Toast.makeText(getApplicationContext(),
						"无法获取有效定位依据导致定位失败，可以试着重启手机", Toast.LENGTH_SHORT)
						.show();
			} else {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				loadData();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
		initLocation();
	}

	private void initView() {
		setContentView(R.layout.activity_store);
		ViewUtils.inject(this);
		title.setText("打印店铺");
	}

	private void initData() {
		context = this;
		utils = new HttpUtils();
		initProgressDialog("正在加载数据...");
		Intent intent = getIntent();
		moreStore = intent.getStringExtra("moreStore");
		intent.getStringExtra("business_no");
		sList = new ArrayList<Store>();
		adapter = new StoreAdapter(context,sList);
		lv_store.setPullLoadEnable(true);
		lv_store.setAdapter(adapter);
	}

	private void initEvent() {
		lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, StoreDetailActivity.class);
				// XListView counts its pull-to-refresh header as row 0, so position 1 maps to
				// sList index 0.
				intent.putExtra("business_no", sList.get(position - 1).getStore_no());
				startActivity(intent);
			}

		});

		lv_store.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				loadData();
				onStopLoad();
			}

			@Override
			public void onLoadMore() {
				page++;
				loadData();
				onStopLoad();
			}
		});
	}

	/**
	 * Stops both XListView indicators and labels them with the time of the previous call, then
	 * remembers the current time; it runs right after loadData has started the request, not when
	 * the response arrives.
	 */
	private void onStopLoad() {
		String currenttime = DateUtils.getCurrentTime();
		lv_store.stopRefresh();
		lv_store.stopLoadMore();
		lv_store.setRefreshTime(lasttime);
		lasttime = currenttime;
	}

	/**
	 * High-accuracy mode with GPS on; fixes arrive asynchronously through MYLocationListener, and
	 * onDestroy unregisters the listener before stopping the client.
	 */
	private void initLocation() {
		locationclient = new LocationClient(getApplicationContext());
		// 注册监听函数
		locationclient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.setLocationNotify(true);
		locationclient.setLocOption(option);
		locationclient.start();
	}

	@OnClick(R.id.rl_enter)
	private void ComfirmSelect(View v) {
		// getClickPosition is used as an sList index directly, without the header offset applied
		// in onItemClick; -1 means no row has been chosen.
		int selectPostion = adapter.getClickPosition();
		if (selectPostion != -1 && moreStore != null) {

			Intent intent = new Intent();
			intent.putExtra("business_no", sList.get(selectPostion).getStore_no());
			intent.putExtra("business_name", sList.get(selectPostion).getBusiness_name());
			setResult(RESULT_CODE, intent);
			finish();
		}
	}

	private void loadData() {
		if (page == 1) {
			sList.clear();
			adapter.notifyDataSetChanged();
		}
		params = new RequestParams();
		// Longitude comes first, e.g. longitude 116.4 and latitude 39.9 are sent as "116.4,39.9";
		// the fields are 0.0 if a refresh runs before any fix.
		params.addBodyParameter("location", longitude + "," + latitude);
		params.addBodyParameter("p", page + "");
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
		utils.send(HttpRequest.HttpMethod.POST, Constant.STORE_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						CloseProgressDialog();
						JSONObject obj;
						try {
							obj = new JSONObject(info.result);
							// returnCode "1" means returnNote is an array of stores; any other
							// code carries a message string in returnNote, which is shown as a
							// toast.
							if (obj.getString("returnCode").equals("1")) {
								JSONObject object = null;
								String user_no = null;
								JSONArray arr = obj.getJSONArray("returnNote");
								for (int i = 0; i < arr.length(); i++) {
									object = (JSONObject) arr.get(i);
									user_no = object.getString("user_no");
									String business_pic = object.getString("business_pic");
									String business_name = object
											.getString("business_name");
									String introduction = object
											.getString("introduction");
									String distances = object.getString("distances");

									Store store = new Store(user_no, business_pic, business_name, introduction, distances);
									store.setDefault(true);
									sList.add(store);
									// One price request per store; the list is redrawn after the
									// loop without prices and again as each price response
									// arrives.
									loadPrice(store);
								}
								adapter.notifyDataSetChanged();
							} else {
								showShortToast(obj.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Copies the first entry of the returned array into price and print style; the captured store
	 * reference ties each response to the store that asked, whatever order the responses come back
	 * in.
	 */
	private void loadPrice(final Store store) {
		params = new RequestParams();
		params.addBodyParameter("business_no", store.getStore_no());
		utils.send(HttpRequest.HttpMethod.POST, Constant.STORE_PRINT_FRICE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						CloseProgressDialog();
						JSONObject object;
						try {
							object = new JSONObject(info.result);
							if (object.getString("returnCode").equals("1")) {
								JSONObject obj = (JSONObject) object
										.getJSONArray("returnNote").get(0);
								String price = obj.getString("price");
								String name = obj.getString("name");
								store.setPrice(price);
								store.setPrint_style(name);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@OnClick(R.id.ll_back)
	public void btn_back(View v) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationclient.unRegisterLocationListener(locationListener);
		locationclient.stop();
	}
}
