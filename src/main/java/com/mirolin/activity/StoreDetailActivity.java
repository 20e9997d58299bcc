/*
 * Shows one shop's details, its print price table and up to three of its books, and lets the user
 * set or clear it as their default shop. initData reads business_no from the intent and sends two
 * requests with the same parameters: the detail response fills the header views and adds one price
 * row per fee to ll_price, while the second fills the book grid through list and adapter.
 * btnStoreDetail keeps the default-shop toggle state in isSelect and sends a set or cancel request
 * on each click. Tapping a book or read-more opens other screens with the ids gathered here.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolin.adapter.BookAdapter;
import com.mirolin.bean.Book;
import com.mirolin.bean.PrintFee;
import com.mirolin.utils.DensityUtil;
import com.mirolin.utils.SPFTool;
import com.lidroid.xutils.BitmapUtils;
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

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends BaseActivity {
	@ViewInject(R.id.iv_image)
	ImageView iv_image;
	@ViewInject(R.id.tv_store_name)
	TextView store_name;
	@ViewInject(R.id.tv_introduction)
	TextView tv_introduction;
	@ViewInject(R.id.tv_phone_and_name)
	TextView tv_phone_and_name;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.tv_business_hours)
	TextView tv_business_hours;
	@ViewInject(R.id.ll_price)
	LinearLayout ll_price;
	@ViewInject(R.id.gv_book)
	GridView gv_book;
	@ViewInject(R.id.tv_store_detail)
	TextView tv_store_detail;

	private BitmapUtils bitmapUtils;
	private HttpUtils utils;
	private String business_no;
	private List<PrintFee> feeList;
	private List<Book> list;
	private BookAdapter adapter;
	private Context context;
	/**
	 * True when the next click will send a set request; it starts true with the button selected,
	 * and each click flips it together with the button's selected state and label.
	 */
	boolean isSelect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_store_detail);
		ViewUtils.inject(this);
		// Matches the initial true value of isSelect.
		tv_store_detail.setSelected(true);
	}

	private void initEvent() {
		gv_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StoreDetailActivity.this, BookReviewActivity.class);
				// GridView has no header row, so position indexes list directly.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		context = this;
		bitmapUtils = new BitmapUtils(context);
		utils = new HttpUtils();
		initProgressDialog("正在加载数据...");
		business_no = getIntent().getStringExtra("business_no");
		feeList = new ArrayList<PrintFee>();
		list = new ArrayList<Book>();
		adapter = new BookAdapter(this, list);
		gv_book.setAdapter(adapter);
		// This params object, holding only business_no, is sent to both the detail request and the
		// book request below.
		RequestParams params = new RequestParams();
		params.addBodyParameter("business_no", business_no);
		utils.send(HttpRequest.HttpMethod.POST, Constant.STORE_DETAIL, params,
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
							String returnCode = object.getString("returnCode");
							if (returnCode.equals("1")) {
								// On success returnNote is an object holding a basic array, whose
								// first entry describes the shop, and a printfee array with one
								// entry per print type.
								JSONObject returnNote = object.getJSONObject("returnNote");
								JSONArray array = returnNote.getJSONArray("basic");
								JSONObject obj = (JSONObject) array.get(0);

								obj.getString("user_no");
								String business_pic = obj.getString("business_pic");
								String business_name = obj.getString("business_name");
								String introduction = obj.getString("introduction");
								String telephone = obj.getString("telephone");
								String address = obj.getString("address");
								String business_hours = obj.getString("business_hours");
								obj.getString("username");
								String real_name = obj.getString("real_name");
								JSONArray printfee = returnNote.getJSONArray("printfee");
								for (int i = 0; i < printfee.length(); i++) {
									JSONObject fee = (JSONObject) printfee.get(i);
									String price = fee.getString("price");
									String privilege = fee.getString("privilege");
									String privilege_status = fee.getString("privilege_status");
									String name = fee.getString("name");
									feeList.add(new PrintFee(price, privilege, privilege_status, name));

									// Each fee becomes a horizontal row of two equal-width cells,
									// name and price, 30dp high; the white cells sit on a light
									// gray row, so their 1px margins show as grid lines between
									// cells and rows.
									LinearLayout ll = new LinearLayout(getApplicationContext());
									ll.setOrientation(LinearLayout.HORIZONTAL);
									ll.setBackgroundResource(R.color.light_gray);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 30.0F), 1.0F);
									// The name cell takes left, right and bottom margins, while
									// the price cell takes only right and bottom, so the two cells
									// are split by a single 1px line.
									lp.setMargins(1, 0, 1, 1);
									TextView tv_type = new TextView(getApplicationContext());
									tv_type.setText(name);
									tv_type.setTextColor(getResources().getColor(R.color.light_black));
									tv_type.setGravity(Gravity.CENTER);
									tv_type.setBackgroundResource(R.color.white);
									tv_type.setLayoutParams(lp);
									ll.addView(tv_type);

									LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 30.0F), 1.0F);
									lp1.setMargins(0, 0, 1, 1);
									TextView tv_price = new TextView(getApplicationContext());
									// The price is shown per sheet, e.g. "0.2" becomes "0.2元/张".
									tv_price.setText(price + "元/张");
									tv_price.setTextColor(getResources().getColor(R.color.light_black));
									tv_price.setGravity(Gravity.CENTER);
									tv_price.setBackgroundResource(R.color.white);
									tv_price.setLayoutParams(lp1);
									ll.addView(tv_price);
									ll_price.addView(ll);
								}
								store_name.setText(business_name);
								// business_pic is a path appended to the AVATAR base address.
								bitmapUtils.display(iv_image, Constant.AVATAR + business_pic);
								tv_introduction.setText(introduction);
								// Phone and contact name share one line, three spaces apart.
								tv_phone_and_name.setText(telephone + "   " + real_name);
								tv_address.setText(address);
								tv_business_hours.setText(business_hours);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
		utils.send(HttpRequest.HttpMethod.POST, Constant.STORE_LIGHTNING, params,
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
					// Cleared before parsing, and notifyDataSetChanged runs whatever the
					// returnCode, so a failed code empties the grid.
					list.clear();
					JSONObject obj;
					try {
						obj = new JSONObject(info.result);
						if (obj.getString("returnCode").equals("1")) {
							JSONArray arr = obj.getJSONArray("returnNote");
							JSONObject object;
							// show at most the first three books
							int count = Math.min(3, arr.length());
							// With five books returned count is 3 and only indexes 0 to 2 are
							// read; with two, both are read.
							for (int i = 0; i < count; i++) {
								object = (JSONObject) arr.get(i);
								String id = object.getString("id");
								String name = object.getString("name");
								String picture = object.getString("picture");
								String author = object.getString("author");
								String price = object.getString("price");
								String publisher = object.getString("publisher");
								String print_number = object
										.getString("print_number");
								list.add(new Book(id, name, picture, author,
										price, publisher, print_number));
							}
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}

	@OnClick(R.id.tv_readmore)
	public void btn_tv_readmore(View v) {
		Intent intent = new Intent(this, BookStoreActivity.class);
		intent.putExtra("business_no", business_no);
		// Passes the name as currently displayed; before the detail response arrives this is
		// whatever the layout shows.
		intent.putExtra("store_name", store_name.getText().toString());
		startActivity(intent);
	}

	@OnClick(R.id.tv_store_detail)
	public void btnStoreDetail(View v) {
		// The label and selected state change at click time, before the server replies, and the
		// response does not change them back.
		if (isSelect) {
			isSelect = false;
			tv_store_detail.setSelected(false);
			tv_store_detail.setText("取消默认商家");
			setDefaultStore();
		} else {
			isSelect = true;
			tv_store_detail.setSelected(true);
			tv_store_detail.setText("设为默认商家");
			cancelDefaultStore();
		}
	}

	@OnClick(R.id.ll_back)
	public void btn_back(View v) {
		finish();
	}

	/**
	 * Sends the saved client number with this shop's number; code "1" shows a fixed success toast,
	 * and any other code shows the server's returnNote message.
	 */
	private void setDefaultStore() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
		params.addBodyParameter("business_no", business_no);
		utils.send(HttpRequest.HttpMethod.POST, Constant.STORE_SET, params,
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
								showShortToast("设置成功！");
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
	 * Only the client number is sent, so the request names no shop; both result branches show
	 * returnNote as a toast.
	 */
	private void cancelDefaultStore() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("client_no",
				SPFTool.getString(context, "client_no"));
		utils.send(HttpRequest.HttpMethod.POST, Constant.STORE_CANCEL, params,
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
								showShortToast(object.getString("returnNote"));
							} else {
								showShortToast(object.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
