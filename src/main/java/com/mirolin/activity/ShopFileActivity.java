/*
 * Shows a paged, pull-to-refresh list of books fetched by POST, ordered by a sort type (distance,
 * sales or price), by a tag picked in a popup, or by a search keyword. onCreate injects views,
 * requests the tag list (whose reply builds the popup), wires listeners and starts location; the
 * first usable location reply loads the first page with its coordinates. Every load goes through
 * loadList, which shares page, sort, type, TagPosition and query with its callers: each caller
 * sets page first, and a first-page load clears the list and bumps query so replies to older
 * first-page requests are dropped.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mirolin.adapter.Book2Adapter;
import com.mirolin.bean.Book;
import com.mirolin.bean.Tag;
import com.mirolin.utils.DateUtils;
import com.mirolin.utils.DensityUtil;
import com.mirolin.view.FlowLayout;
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

/**
 * 商家档案
 */
public class ShopFileActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.rb_distance)
	private RadioButton rb_distance;
	@ViewInject(R.id.rb_sales)
	private RadioButton rb_sales;
	@ViewInject(R.id.rb_price)
	private RadioButton rb_price;
	@ViewInject(R.id.rb_class)
	private RadioButton rb_class;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	@ViewInject(R.id.lv)
	private XListView lv;
	/**
	 * Backing list handed to the adapter; loadList clears and appends to it in place, so the
	 * adapter is notified after each change.
	 */
	private List<Book> list;
	/**
	 * Time stored by the previous onStopLoad; the list header shows this value, so it reads the
	 * last refresh rather than the current one.
	 */
	private String lasttime;
	private Book2Adapter adapter;
	private HttpUtils utils;
	private List<Tag> tagList;
	/**
	 * Stays null until the tag reply arrives and initPopupWindow runs, which is why every use
	 * checks it for null.
	 */
	private PopupWindow pw;
	/**
	 * Shared by both requests and replaced by a new instance on each send.
	 */
	private RequestParams params;

	
	//定位相关
	private double longitude;	//经度
	private double latitude;	//纬度
	public LocationClient locationclient;
	private BDLocationListener locationListener = new MYLocationListener();
	
	
	/**
	 * 1 distance, 2 sales, 3 price, as set in onCheckedChanged; sent only when the sort is
	 * SORT_TYPE.
	 */
	private int type = 1; //默认按距离

	/**
	 * One-based page number sent as "p"; every caller sets it before calling loadList.
	 */
	private int page = 1;
	private int sort = SORT_TYPE; //当前列表的排序标签, 刷新和加载更多沿用
	/**
	 * Example: a keyword search goes out as query 3, then the user checks price, making query 4;
	 * if the search reply arrives later, its captured 3 differs from 4 and it is ignored. Pages
	 * after the first reuse the current value, so they are kept unless a new first page has
	 * started.
	 */
	private int query; //第1页请求的次数, 旧查询的结果不再加入列表

	// 排序标签
	static final int SORT_TYPE = 1;
	static final int SORT_TAG = 2;
	static final int SORT_KEYWORD = 3;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopfile);
		// Must run before initView, because the annotated view fields are null until injected.
		ViewUtils.inject(this);
		initView();
		initData();
		initEvent();
		// Started last; its listener issues the first list load once a location reply comes in.
		initLocation();
	}

	/** 初始化视图 */
	private void initView() {
		initProgressDialog("数据加载中...");
		// Checked before initEvent attaches the listeners, so this does not trigger a load.
		rb_distance.setChecked(true);
	}

	/** 初始化数据 */
	private void initData() {
		utils = new HttpUtils();
		list = new ArrayList<Book>();
		tagList = new ArrayList<Tag>();
		adapter = new Book2Adapter(list, context);
		lv.setPullLoadEnable(true);
		lv.setAdapter(adapter);
		// Asynchronous; the tag popup exists only after this request succeeds.
		loadTag();
	}

	/** 初始化事件 */
	private void initEvent() {
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				loadList(sort);
				// Runs right after the request is sent, not when the reply arrives, so the pull
				// indicator stops at once while the progress dialog covers the wait.
				onStopLoad();

			}

			@Override
			public void onLoadMore() {
				// Reuses the sort of the current list so appended pages follow the same ordering.
				page = page + 1;
				loadList(sort);
				onStopLoad();

			}
		});

		adapter.setOnBookItemClick(new Book2Adapter.onBookItemClick() {

			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(context, BookReviewActivity.class);
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke starts a new first-page request; emptying the field returns to
				// the sort-type list. The query counter lets only the latest request fill the
				// list.
				if (s.length() == 0) {
					page = 1;
					loadList(SORT_TYPE);
				} else {
					page = 1;
					loadList(SORT_KEYWORD);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed; other actions return false and
				// keep default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInput();
					page = 1;
					loadList(SORT_KEYWORD);
					handled = true;
				
				}

				return handled;
			}
		});
		rb_distance.setOnCheckedChangeListener(this);
		rb_sales.setOnCheckedChangeListener(this);
		rb_price.setOnCheckedChangeListener(this);
		rb_class.setOnCheckedChangeListener(this);

	}

	/** 停止加载 */
	private void onStopLoad() {
		// Read before updating the header, so the header shows the previous time and this one is
		// kept for next time.
		String currenttime = DateUtils.getCurrentTime();
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(lasttime);
		lasttime = currenttime;
	}
	
	/**
	 * 初始化定位
	 */
	private void initLocation() {
		locationclient = new LocationClient(getApplicationContext());
		locationclient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.setLocationNotify(true);
		locationclient.setLocOption(option);
		// Results are delivered to MYLocationListener.
		locationclient.start();
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unchecking the previous button also fires with false and is ignored, so one switch sends
		// one request. rb_class has no case: checking it only resets page, and its click listener,
		// set in initPopupWindow, opens the tag popup.
		if (isChecked) {
			page = 1;
			switch (buttonView.getId()) {
			case R.id.rb_distance: // 按距离
				
				
				type = 1;
				loadList(SORT_TYPE);
				break;
			case R.id.rb_sales: // 按销量
				
				type = 2;
				loadList(SORT_TYPE);
				break;
			case R.id.rb_price: // 按价格
				
				
				type = 3;
				loadList(SORT_TYPE);
				break;

			}
		}
	}

	@OnClick(R.id.iv_search)
	private void ivSearch(View v) {
		// 搜索图片
		if (getKeyWords() != null) {
			hideSoftInput();
			page = 1;
			loadList(SORT_KEYWORD);
		}
	}

	@OnClick(R.id.btn_back)
	private void back(View v) {
		hideSoftInput();
		finish();
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}

	/**
	 * 初始化popupwindow 标签选择
	 */
	private void initPopupWindow() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup spans the full display width and a quarter of its height; e.g. a 1920 px tall
		// display gives 480 px.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight() / 4;

		View view = View.inflate(context, R.layout.shopfile_flowlayout, null);

		final FlowLayout flowlayout = (FlowLayout) view.findViewById(R.id.flowlayout);

		// One params object is shared by all tag boxes, giving each a 5 dp margin on every side.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int dp5 = DensityUtil.dip2px(context, 5);
		lp.leftMargin = dp5;
		lp.rightMargin = dp5;
		lp.topMargin = dp5;
		lp.bottomMargin = dp5;

		for (int i = 0; i < tagList.size(); i++) {

			CheckBox cb = new CheckBox(this);
			cb.setText(tagList.get(i).getName());

			// A transparent button drawable hides the check mark, so each box shows only its text
			// on the selector background.
			cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			cb.setTextIsSelectable(true);

			cb.setTextColor(getResources().getColor(R.color.green_black_selector));
			cb.setBackgroundResource(R.drawable.rb_library_selector);
			cb.setGravity(Gravity.CENTER);

			int dp20 = DensityUtil.dip2px(context, 20);
			int dp10 = DensityUtil.dip2px(context, 10);
			cb.setPadding(dp20, dp10, dp20, dp10);

			flowlayout.addView(cb, lp);
			// Captures the loop index, which is also the child index in flowlayout and the index
			// in tagList.
			final int tempPos = i;
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Set before reflaush so its loop skips this box; the other boxes it
						// unchecks fire this listener with false, which only dismisses the popup
						// since TagPosition no longer matches them.
						TagPosition = tempPos;
						reflaush(flowlayout);
						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}
						page = 1;
						loadList(SORT_TAG);
					} else {
						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}

						// Only unchecking the selected tag clears the selection and returns to the
						// sort-type list.
						if (TagPosition == tempPos) {
							TagPosition = -1;
							page = 1;
							loadList(SORT_TYPE);
						}

					}
				}
			});
		}
		// Focusable, touchable outside and given a background drawable, so a touch outside
		// dismisses it.
		pw = new PopupWindow(view, width, height, true);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		// Set here so the toggle exists only once tags have loaded; each successful tag load
		// builds a new popup and replaces this listener.
		rb_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				} else {
					pw.showAsDropDown(rb_class, 0, 0);
				}

			}
		});
	}

	/**
	 * Index of the selected tag in tagList and in the flow layout's children, or -1 when none is
	 * selected.
	 */
	int TagPosition = -1;

	/**
	 * 刷新标签列表 把其它的选项 取消掉 留下当前的
	 */
	private void reflaush(FlowLayout flowlayout) {
		// Assumes every child is a CheckBox added in tagList order, as initPopupWindow does.
		int childcount = flowlayout.getChildCount();
		for (int i = 0; i < childcount; i++) {
			if (i != TagPosition) {
				CheckBox cb = (CheckBox) flowlayout.getChildAt(i);
				cb.setChecked(false);
			}
		}
	}

	/**
	 * 获取关键字
	 */
	private String getKeyWords() {
		String word = et_search.getText().toString().trim();
		if (TextUtils.isEmpty(word)) {
			showShortToast("请输入搜索关键字!");
			word = null;
		}
		return word;
	}

	/**
	 * post请求 加载数据
	 * 
	 * @param sort
	 *            排序标签
	 */
	private void loadList(int sort) {
		// Stored so refresh and load more repeat the same kind of query.
		this.sort = sort;
		// Clearing and notifying right away removes old rows while the new first page is loading.
		if (page == 1) {
			list.clear();
			adapter.notifyDataSetChanged();
			query++;
		}
		// Captured per request so the reply can tell whether a newer first page has started since.
		final int asked = query;
		params = new RequestParams();
		if (sort == SORT_TYPE) {
			params.addBodyParameter("type", type + "");
		} else if (sort == SORT_KEYWORD) {
			params.addBodyParameter("search", getKeyWords());
		} else if (sort == SORT_TAG) {
			// Sends the selected tag's id, or null when no tag is selected.
			params.addBodyParameter("tag", TagPosition == -1 ? null : tagList.get(TagPosition).getId());
		}

		// The fields start at 0.0, so a request sent before any location reply carries 0.0
		// coordinates.
		params.addBodyParameter("longitude", longitude + "");
		params.addBodyParameter("latitude", latitude + "");
		params.addBodyParameter("p", page + "");
		utils.send(HttpRequest.HttpMethod.POST, Constant.SHOPFILE, params,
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
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				// The dialog is closed before this check, so stale replies still end the loading
				// indicator.
				if (asked != query) {
					return;
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String returnCode = object.getString("returnCode");
					// On "1", returnNote holds the item array and rows are appended after existing
					// ones; otherwise it holds a message shown as a toast.
					if (returnCode.equals("1")) {
						JSONArray array = object.getJSONArray("returnNote");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.get(i);
							String author = obj.getString("author");
							String binding = obj.getString("binding");
							String business_name = obj.getString("business_name");
							// The server key is "distances", stored as the book's distance.
							String distance = obj.getString("distances");
							
							String format = obj.getString("format");
							String id = obj.getString("id");
							String name = obj.getString("name");
							String pages = obj.getString("pages");
							String picture = obj.getString("picture");
							String price = obj.getString("price");
							String shop_no = obj.getString("shop_no");
							list.add(new Book(id, name, picture, author, price, binding, shop_no, business_name, distance,format,
									pages));

						}
					} else {
						showShortToast(object.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// In finally, so rows parsed before a JSON error still appear.
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	private void loadTag() {
		params = new RequestParams();
		params.addBodyParameter("type", "1");
		utils.send(HttpRequest.HttpMethod.POST, Constant.SHOPFILE_TAG, params,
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
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				// Cleared before parsing, so a failed or error reply leaves the tag list empty.
				tagList.clear();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String returnCode = object.getString("returnCode");
					if (returnCode.equals("1")) {

						JSONArray array = object.getJSONArray("returnNote");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.get(i);
							String name = obj.getString("name");
							String id = obj.getString("id");
							tagList.add(new Tag(name, id));
						}
						initPopupWindow();

					} else {
						showShortToast(object.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 实现定位监听
	 */
	class MYLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// The two error types only show a toast and do not load, so the list stays as it was.
			if (location.getLocType() == BDLocation.TypeNetWorkException) {
				// 网络不同导致定位失败，请检查网络是否通畅
				Toast.makeText(getApplicationContext(), "网络不同导致定位失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				// 无法获取有效定位依据导致定位失败，一般是由于手机的原因，
				Toast.makeText(getApplicationContext(), "无法获取有效定位依据导致定位失败，可以试着重启手机", Toast.LENGTH_SHORT).show();
			} else {
				// Taken from the reply first; if its type is not a network, GPS or offline fix,
				// they are replaced by the last known location when one exists.
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				if (location.getLocType() != BDLocation.TypeNetWorkLocation && location.getLocType() != BDLocation.TypeGpsLocation
						&& location.getLocType() != BDLocation.TypeOffLineLocation) {
					Toast.makeText(getApplicationContext(), "定位失败!", Toast.LENGTH_SHORT).show();
					//定位失败默认取上次定位记录的数据
					BDLocation lastKnownLocation = locationclient.getLastKnownLocation();
					if (lastKnownLocation != null) {
						longitude = lastKnownLocation.getLongitude();
						latitude = lastKnownLocation.getLatitude();
					}
				}

				// Reloads with the current page, which is still 1 on the first reply, and switches
				// the sort back to type.
				loadList(SORT_TYPE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered before stopping so no further replies reach this finished activity.
		locationclient.unRegisterLocationListener(locationListener);
		locationclient.stop();
	}

}
