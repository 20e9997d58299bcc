/*
 * Runs the print-order checkout screen over the shared Constant.olist list of pending orders. On
 * create it asks the server for the default store, recipient address and delivery options, fills
 * the two spinners, and then always calls loadPrice. Copy-count changes, deletions, store changes
 * and later resumes also reprice. The price response writes per-file prices back into
 * Constant.olist and keeps the totals in fields that SubmitOrder sends, so a submit carries
 * whatever the last successful pricing call returned. After a successful submit the list is
 * cleared and the user may go to PayActivity, whose return finishes this activity.
 */
package com.mirolin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirolin.adapter.PrintOrderAdapter;
import com.mirolin.application.Constant;
import com.mirolin.bean.Address;
import com.mirolin.bean.Order;
import com.mirolin.bean.Transport;
import com.mirolin.utils.SPFTool;
import com.mirolin.utils.Utility;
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

/**
 * 打印订单
 */
public class PrintOrderActivity extends BaseActivity {

	/**
	 * Shows Constant.olist through orderAdapter; its height is recomputed with
	 * Utility.setListViewHeightBasedOnChildren after every data change.
	 */
	@ViewInject(R.id.lv_orders)
	ListView lv_orders;

	@ViewInject(R.id.tv_store_name)
	TextView tv_store_name;

	@ViewInject(R.id.tv_business_hours)
	TextView tv_business_hours;

	@ViewInject(R.id.tv_business_telephone)
	TextView tv_business_telephone;

	/**
	 * Holds transport names; loadPrice and SubmitOrder match the selected name back to
	 * transportList to find the transport id.
	 */
	@ViewInject(R.id.spinner)
	Spinner spinner;

	/**
	 * Holds delivery-time names, matched by name against transportTimeList in SubmitOrder.
	 */
	@ViewInject(R.id.spinner1)
	Spinner spinner1;

	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.tv_telephone)
	TextView tv_telephone;

	@ViewInject(R.id.tv_school)
	TextView tv_school;

	@ViewInject(R.id.tv_address)
	TextView tv_address;

	@ViewInject(R.id.tv_moren)
	TextView tv_moren;

	@ViewInject(R.id.tv_yunfei)
	TextView tv_yunfei;

	@ViewInject(R.id.tv_yunfei1)
	TextView tv_yunfei1;

	@ViewInject(R.id.tv_all_money)
	TextView tv_all_money;

	@ViewInject(R.id.tv_count_money)
	TextView tv_count_money;

	@ViewInject(R.id.tv_totle_price)
	TextView tv_totle_price;

	@ViewInject(R.id.tv_file_totle_price)
	TextView tv_file_totle_price;

	/**
	 * The three coupon views start hidden in initView and are shown or hidden only by the two
	 * coupon radio buttons.
	 */
	@ViewInject(R.id.ll_youhuiquan)
	LinearLayout ll_youhuiquan;

	@ViewInject(R.id.ll_youhuiquan_word)
	LinearLayout ll_youhuiquan_word;

	@ViewInject(R.id.ll_youhuiquan_line)
	View ll_youhuiquan_line;

	@ViewInject(R.id.tv_title)
	TextView title;

	@ViewInject(R.id.rb_use_coupons)
	RadioButton rb_use_coupons;

	@ViewInject(R.id.rb_nouse_coupons)
	RadioButton rb_nouse_coupons;

	private PrintOrderAdapter orderAdapter;

	/**
	 * Set to this in initData, before loadDefaultRecvAddress and the dialogs use it.
	 */
	private Context context;
	// 地址Id
	private String addressid;
	/**
	 * One HttpUtils instance sends all three requests: default info, price and submit.
	 */
	private HttpUtils utils;
	/**
	 * Replaced with a new RequestParams at the start of each request builder.
	 */
	private RequestParams params;
	// 门市Id
	private String business_no;

	/**
	 * Request code for AddressActivity; onActivityResult also requires the result code to equal
	 * this value.
	 */
	private static final int CHOOSEADDRESS = 1000;

	private static final int CHOOSESTORE = 1001;

	/**
	 * Any result returned under this request code finishes the activity.
	 */
	private static final int REQUESTPAYCODE = 1002;

	private ArrayAdapter<String> mTransportadapter;

	private ArrayAdapter<String> mTransportTimeadapter;

	/**
	 * Filled in the same order as the transport spinner's entries; lookups go by name.
	 */
	private List<Transport> transportList;

	private List<Transport> transportTimeList;

	// 是否是该Activity初次走onResume() 方法
	private int isFirst = 0;

	private String pager;

	private String zd_type;
	private String print_type;

	private String note;
	private String count;
	// 总价
	private String count_price;
	// 折扣
	private String discount_price;
	// 快递费
	private String dilivery_price;
	// 实际付款金额
	private String reality_price;
	/**
	 * Set from returnNote on a successful submit and passed to PayActivity.
	 */
	private String order_no;

	/**
	 * Order matters: initView injects the views that initData uses, and initEvent needs the
	 * orderAdapter that initData creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Post-increment: the first resume sees 0 and skips pricing, because
		// loadDefaultRecvAddress already prices when its response arrives. Later resumes (1, 2,
		// ...), such as returning from AllFilesActivity, reprice.
		if (isFirst++ != 0)
			loadPrice();
	}

	/**
	 * setContentView must run before ViewUtils.inject, or the injected fields would find no views.
	 */
	private void initView() {
		setContentView(R.layout.activity_print_order);
		ViewUtils.inject(this);
		title.setText("打印订单");
		ll_youhuiquan.setVisibility(View.GONE);
		ll_youhuiquan_word.setVisibility(View.GONE);
		ll_youhuiquan_line.setVisibility(View.GONE);
	}

	private void initData() {
		context = this;
		utils = new HttpUtils();
		initProgressDialog("加载中...");
		transportList = new ArrayList<Transport>();
		transportTimeList = new ArrayList<Transport>();
		// The adapter works on the shared Constant.olist itself, so edits to that list appear
		// after notifyDataSetChanged.
		orderAdapter = new PrintOrderAdapter(this, Constant.olist);
		lv_orders.setAdapter(orderAdapter);
		Utility.setListViewHeightBasedOnChildren(lv_orders);
		// 加载默认的收件人信息信息
		loadDefaultRecvAddress();
	}

	private void initEvent() {
		lv_orders.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DeleteItem(position);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// 优惠券
		rb_use_coupons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_youhuiquan.setVisibility(View.VISIBLE);
					ll_youhuiquan_word.setVisibility(View.VISIBLE);
					ll_youhuiquan_line.setVisibility(View.VISIBLE);
				}
			}
		});

		rb_nouse_coupons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_youhuiquan.setVisibility(View.GONE);
					ll_youhuiquan_word.setVisibility(View.GONE);
					ll_youhuiquan_line.setVisibility(View.GONE);
				}
			}
		});

		// 加减打印份数监听
		orderAdapter.setonOperateClick(new PrintOrderAdapter.onOperateClick() {

			@Override
			public void onAddClick(int position) {
				// Copies are stored as strings; for example "2" becomes "3" and the list is
				// repriced. A non-numeric value makes parseInt throw NumberFormatException.
				int value = Integer.parseInt(Constant.olist.get(position).getCopies());
				Constant.olist.get(position).setCopies((value + 1) + "");
				loadPrice();
			}

			@Override
			public void onReduceClick(int position) {
				int value = Integer.parseInt(Constant.olist.get(position).getCopies());
				// Stops at zero: "1" becomes "0" and reprices, while "0" does nothing, so the
				// count never goes negative.
				if (value > 0) {
					Constant.olist.get(position).setCopies((--value) + "");
					loadPrice();
				}
			}
		});
	}

	/**
	 * 长按删除一条记录
	 * 
	 * @param position
	 */
	private void DeleteItem(final int position) {
		// The item is removed only on confirm; the position is the one captured at the long press.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示信息!");
		builder.setMessage("是否删除该条记录？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// List.remove(int) returns the removed element, and an index out of range throws.
				Order remove = Constant.olist.remove(position);
				if (remove != null) {
					showShortToast("删除成功!");
					orderAdapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(lv_orders);
					loadPrice();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 计算价格
	 */
	private void loadPrice() {
		// business_no stays null until the default-info response or a store pick sets it; until
		// then only a toast is shown.
		if (business_no == null)
			showShortToast("请选择店铺");
		else {
			params = new RequestParams();
			params.addBodyParameter("business_no", business_no);
			try {
				JSONArray arr = new JSONArray();
				// The print_file value is the text built in sb, one JSON object per order
				// separated by commas. Two orders give "[{...},{...}]" and an empty list gives
				// "[]".
				StringBuilder sb = new StringBuilder();
				sb.append("[");
				for (int i = 0; i < Constant.olist.size(); i++) {
					JSONObject object = new JSONObject();
					// 上传参数 print_type(打印方式) page_number(打印页数) print_number(打印份数)
					// binding_type(装订方式)
					object.put("print_type", Constant.olist.get(i).getPager_int());
					object.put("page_number", Constant.olist.get(i).getPage());
					object.put("print_number", Constant.olist.get(i).getCopies());
					// The binding type is fixed to "1" for every file.
					object.put("binding_type", "1");
					arr.put(object);
					sb.append(object.toString());
					if (i != Constant.olist.size() - 1 && Constant.olist.size() != 0)
						sb.append(",");
				}
				sb.append("]");
				params.addBodyParameter("print_file", "" + sb);
				String transport_id = null;
				// No break, so the last matching name wins; transport_id stays null if nothing is
				// selected or nothing matches.
				for (int i = 0; i < transportList.size(); i++) {
					if (transportList.get(i).getName().equals(spinner.getSelectedItem()))
						transport_id = transportList.get(i).getId();
				}

				params.addBodyParameter("transport_id", transport_id);
			} catch (Exception e1) {
				e1.printStackTrace();
				System.out.println(e1.getMessage());
			}

			utils.send(HttpRequest.HttpMethod.POST, Constant.ORDER_PRICE, params,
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
					try {
						JSONObject object = new JSONObject(responseInfo.result);
						// A returnCode of "1" means success; otherwise returnNote holds a message
						// that is shown as a toast.
						if (object.getString("returnCode").equals("1")) {
							JSONObject returnNote = object.getJSONObject("returnNote");

							String price_list = returnNote.getString("price_list");
							JSONArray arr = new JSONArray(price_list);

							// price_list is read in step with Constant.olist, so the i-th price
							// goes to the i-th order, the same order the request listed them in.
							for (int i = 0; i < arr.length(); i++) {
								Constant.olist.get(i).setPrice(arr.getString(i));
							}

							// 总价格
							count_price = returnNote.getString("count_price");
							// 享受折扣
							discount_price = returnNote.getString("discount_price");

							// 快递费
							dilivery_price = returnNote.getString("dilivery_price");
							// 实付款
							reality_price = returnNote.getString("reality_price");

							tv_file_totle_price.setText(count_price);
							// 总金额
							tv_all_money.setText("¥ " + count_price);
							// 已优惠
							tv_count_money.setText("¥ " + discount_price);
							// 快递费
							tv_yunfei.setText("¥ " + dilivery_price);
							tv_yunfei1.setText("¥ " + dilivery_price);
							// 实付款
							tv_totle_price.setText("实付款：" + reality_price);

							// 修改了 价格 重新设置列表
							orderAdapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(lv_orders);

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

	/**
	 * 取消订单 清除添加信息
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_cancel_order)
	private void CancelOrder(View v) {
		// Confirming clears the shared Constant.olist, so the pending files are gone for every
		// screen, and then closes this one.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("取消订单");
		builder.setMessage("清除添加的信息!");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Constant.olist.clear();
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 更多店铺
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_more_store)
	private void moreStore(View v) {
		// Passes the current business_no, which may be null; the chosen store returns under
		// CHOOSESTORE.
		Intent intent = new Intent(context, StoreActivity.class);
		intent.putExtra("moreStore", "moreStore");
		intent.putExtra("business_no", business_no);
		startActivityForResult(intent, CHOOSESTORE);
	}

	/**
	 * 添加文件
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_add_other_file)
	private void AddFile(View v) {
		// Started without a result; coming back triggers onResume, which reprices the list.
		startActivity(new Intent(context, AllFilesActivity.class));
	}

	/**
	 * 选择收件人信息
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_choose_recv_address)
	private void ChooseRevAddress(View v) {
		// The chosen address is handled in onActivityResult only if AddressActivity returns
		// CHOOSEADDRESS as its result code.
		Intent intent = new Intent(context, AddressActivity.class);
		intent.putExtra("printOrder", "printOrder");
		startActivityForResult(intent, CHOOSEADDRESS);
	}

	/**
	 * 提交订单
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_submit_order)
	private void SubmitOrder(View v) {
		// Sends each item's price and the totals from the last successful loadPrice call; if
		// pricing never succeeded, those values are null.
		params = new RequestParams();
		try {
			JSONArray arr = new JSONArray();
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for (int i = 0; i < Constant.olist.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("file_id", Constant.olist.get(i).getFile_id());
				object.put("requirements", Constant.olist.get(i).getRequirements());
				object.put("print_number", Constant.olist.get(i).getCopies());
				object.put("price", Constant.olist.get(i).getPrice());
				object.put("print_type", Constant.olist.get(i).getPager_int());
				object.put("page_number", Constant.olist.get(i).getPage());
				object.put("file_type", Constant.olist.get(i).getFiletype());
				arr.put(object);
				sb.append(object.toString());
				if (i != Constant.olist.size() - 1 && Constant.olist.size() != 0)
					sb.append(",");
			}
			sb.append("]");

			params.addBodyParameter("print_file", "" + sb);
			// 底单
			JSONObject basic = new JSONObject();
			// client_no comes from SPFTool storage, and receive_id is the default or chosen
			// address id.
			basic.put("client_no", SPFTool.getString(getApplicationContext(), "client_no"));
			basic.put("business_no", business_no);
			basic.put("receive_id", addressid);
			// Sends the selected transport name, whereas loadPrice sends the matching transport
			// id.
			basic.put("delivery_type", spinner.getSelectedItem());
			String transport_time = null;
			// Stops at the first name match in transportTimeList; delivery_time stays null when
			// nothing matches.
			for (int i = 0; i < transportTimeList.size(); i++) {
				if (transportTimeList.get(i).getName().equals(spinner1.getSelectedItem())) {
					transport_time = transportTimeList.get(i).getId();
					break;
				}
			}
			basic.put("delivery_time", transport_time);

			basic.put("count_price", count_price);
			basic.put("delivery_price", dilivery_price);
			basic.put("discount_price", discount_price);
			basic.put("reality_price", reality_price);
			params.addBodyParameter("basic", basic.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		utils.send(HttpRequest.HttpMethod.POST, Constant.SUBMIT_ORDER, params,
				new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CloseProgressDialog();
				System.out.println("onFailure:" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.getString("returnCode").equals("1")) {
						showShortToast("提交成功");
						// On success, returnNote carries the order number that pay() forwards.
						order_no = object.getString("returnNote");
						// 清除订单列表
						Constant.olist.clear();
						SubmitSucess();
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
	 * Both buttons leave the screen: confirm opens payment, whose result finishes this activity,
	 * and cancel finishes it at once.
	 */
	private void SubmitSucess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("是否去支付?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PrintOrderActivity.this.pay();

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PrintOrderActivity.this.finish();

			}
		});
		builder.create().show();
	}

	private void pay() {
		// Subject and body are fixed text. The price is reality_price from the last pricing call,
		// and string concatenation turns a null into "null".
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("subject", "测试的商品");
		intent.putExtra("body", "该测试商品的详细描述");
		intent.putExtra("price", reality_price + "");
		intent.putExtra("order_no", order_no);
		startActivityForResult(intent, REQUESTPAYCODE);
	}

	/**
	 * 加载默认收件人信息
	 */
	private void loadDefaultRecvAddress() {
		// Reads default_shop, receive, transport and transport_time from one response and sets
		// business_no and addressid, which later requests need.
		params = new RequestParams();
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));

		utils.send(HttpRequest.HttpMethod.POST, Constant.ORDER_ORDERDETAIL, params,
				new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CloseProgressDialog();
				System.out.println("获取默认地址  onFailure " + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String returnCode = object.getString("returnCode");
					if (returnCode.equals("1")) {

						JSONObject obj = object.getJSONObject("returnNote");
						JSONObject default_shop = obj.getJSONObject("default_shop");
						// 店铺信息
						String shop_telephone = default_shop.getString("telephone");
						String shop_business_name = default_shop.getString("business_name");
						// These values are discarded, but a missing key still throws JSONException
						// and skips everything after it.
						default_shop.getString("business_pic");
						String shop_business_hours = default_shop.getString("business_hours");
						default_shop.getString("delivery_price");
						default_shop.getString("shop_soft");
						business_no = default_shop.getString("business_no");

						// 设置店铺信息
						tv_store_name.setText(shop_business_name);
						tv_business_hours.setText("营业时间：" + shop_business_hours);
						tv_business_telephone.setText("客服电话：" + shop_telephone);
						// 收件人地址
						JSONObject receive = obj.getJSONObject("receive");
						addressid = receive.getString("id");
						String name = receive.getString("name");
						String telephone = receive.getString("telephone");
						String school = receive.getString("school");
						String address = receive.getString("address");
						String status = receive.getString("status");

						// 配送方式
						JSONArray transport = obj.getJSONArray("transport");
						// The names array and transportList are filled in the same order, so
						// spinner position i matches transportList index i.
						String[] arr = new String[transport.length()];
						for (int i = 0; i < transport.length(); i++) {
							JSONObject transobj = (JSONObject) transport.get(i);
							String id = transobj.getString("id");
							String transportName = transobj.getString("name");
							transportList.add(new Transport(id, transportName));
							arr[i] = transportName;
						}
						mTransportadapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, arr);
						spinner.setAdapter(mTransportadapter);

						// 配送时间
						JSONArray transporttime = obj.getJSONArray("transport_time");
						String[] time = new String[transporttime.length()];
						for (int i = 0; i < transporttime.length(); i++) {
							JSONObject transobj = (JSONObject) transporttime.get(i);
							String id = transobj.getString("id");
							String transportName = transobj.getString("name");
							transportTimeList.add(new Transport(id, transportName));
							time[i] = transportName;
						}
						mTransportTimeadapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
								time);
						spinner1.setAdapter(mTransportTimeadapter);

						// 设置收件人地址
						tv_name.setText(name);
						tv_telephone.setText(telephone);
						tv_school.setText(school);
						tv_address.setText(address);
						// A status of "on" shows the default badge; any other value hides it.
						if (status.equals("on"))
							tv_moren.setVisibility(View.VISIBLE);
						else
							tv_moren.setVisibility(View.GONE);
					} else {
						showShortToast(object.getString("returnNote"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println(e.getMessage());
				} finally {
					// Runs after success, an error returnCode or a parse failure, but not after
					// onFailure; without a business_no it only shows the store toast.
					loadPrice();
				}
			}
		});
	}

	/**
	 * Handles three request codes: address choice, store choice and the return from payment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择地址回传信息处理
		if (requestCode == CHOOSEADDRESS && resultCode == CHOOSEADDRESS && data != null) {
			Address address = (Address) data.getSerializableExtra("Address");
			addressid = address.getId();
			tv_name.setText(address.getName());
			tv_telephone.setText(address.getTelephone());
			tv_school.setText(address.getSchool());
			tv_address.setText(address.getAddress());
			if (address.isSelected())
				tv_moren.setVisibility(View.VISIBLE);
			else
				tv_moren.setVisibility(View.GONE);
		}
		// 选择店铺回传信息处理
		else if (requestCode == CHOOSESTORE && data != null) {
			// The store result is taken under any result code as long as data is present, and it
			// reprices because the price request depends on business_no.
			business_no = data.getStringExtra("business_no");
			String business_name = data.getStringExtra("business_name");
			tv_store_name.setText(business_name);
			// 修改门市后 重新计算价格
			loadPrice();
		} else if (requestCode == REQUESTPAYCODE) {
			// Any return from PayActivity, even without data, closes this screen.
			this.finish();
		}
	}

	@OnClick(R.id.iv_back)
	private void back(View v) {
		// Finishes without clearing Constant.olist, unlike CancelOrder, so the pending files stay
		// in the list.
		finish();
	}
}
