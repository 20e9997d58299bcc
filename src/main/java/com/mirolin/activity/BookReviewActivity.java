/*
 * Shows one item fetched by the "id" extra of the launching intent, lets the user step a copy
 * count up and down, and opens the shop the item belongs to. onCreate runs initView, initData and
 * initEvent in that order: the views must be injected before initData starts the request and
 * before initEvent attaches listeners, or the injected fields would still be null. A POST to the
 * detail endpoint fills the name, price, introduction and picture, and stores shop_no, which
 * btnStore later forwards as business_no.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BookReviewActivity extends BaseActivity {
	/**
	 * Set to this activity in initData and used by btnStore as the intent's context.
	 */
	private Context context;
	@ViewInject(R.id.et_value)
	EditText et_value;
	@ViewInject(R.id.add)
	TextView add;
	@ViewInject(R.id.reduce)
	TextView reduce;
	@ViewInject(R.id.iv_picture)
	ImageView iv_picture;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	@ViewInject(R.id.tv_introduce)
	TextView tv_introduce;
	private HttpUtils utils;
	private RequestParams params;
	/**
	 * Stays null until a response with returnCode "1" arrives, so tapping the store row before
	 * then sends a null business_no.
	 */
	private String shop_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.activity_book_review);
		// The injected fields are looked up in the layout set just above, so this must follow
		// setContentView; it also binds the @OnClick methods below.
		ViewUtils.inject(this);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// readValue turns empty or unparsable text into 0, so tapping add on an empty box
				// shows "1".
				int value = readValue();
				et_value.setText(String.valueOf(value + 1));
			}
		});
		reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int value = readValue();
				// Decrements only from 1 upward, so the count never goes below 0; for example "1"
				// becomes "0", and further taps leave it at "0".
				if (value > 0) {
					et_value.setText(String.valueOf(--value));
				}
			}
		});
	}

	/**
	 * 份数框里的数; 清空或读不出时按0算
	 */
	private int readValue() {
		try {
			// Empty text, non-digits or a number outside the int range all throw
			// NumberFormatException and are read as 0.
			return Integer.parseInt(et_value.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		context = this;
		// Prepared before loadData because the request's onStart calls showProgressDialog, and
		// both onFailure and onSuccess close it.
		initProgressDialog("正在加载数据...");
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		loadData(id);
	}

	/**
	 * 联网加载数据
	 */
	private void loadData(String id) {
		params = new RequestParams();
		params.addBodyParameter("id", id);
		utils = new HttpUtils();
		// The call is asynchronous; the callbacks run later, and onFailure only closes the dialog
		// without telling the user anything.
		utils.send(HttpRequest.HttpMethod.POST, Constant.STORE_LIGHT_DETAIL, params,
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
							JSONObject obj = new JSONObject(responseInfo.result);
							String code = obj.getString("returnCode");

							// Any code other than "1" means returnNote holds a message string
							// instead of an object, so it is shown as a toast.
							if (code.equals("1")) {
								// getString throws if any one of these keys is missing, and the
								// catch then skips all display, so one absent field leaves the
								// whole screen blank.
								JSONObject obj2 = obj.getJSONObject("returnNote");
								// 标号
								String id = obj2.getString("id");
								// 名字
								String name = obj2.getString("name");
								// 图片
								String picture = obj2.getString("picture");
								// 作者
								String author = obj2.getString("author");
								// 金额
								String price = obj2.getString("price");
								// 装帧
								String binding = obj2.getString("binding");
								// 送到
								String delivery = obj2.getString("delivery");
								// 介绍
								String intro = obj2.getString("intro");
								// 出版商
								String publisher = obj2.getString("publisher");
								// 坊号
								shop_no = obj2.getString("shop_no");
								// 标签
								String tag = obj2.getString("tag");

								ImageLoader imageLoader = ImageLoader.getInstance();
								// The same placeholder drawable is shown while the picture loads
								// and when it fails; results are cached in memory and on disk.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
										.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

								// picture is a path appended to the Constant.AVATAR base.
								imageLoader.displayImage(Constant.AVATAR + picture, iv_picture, options);

								tv_name.setText(name);
								// For example, a price of "12.5" is shown as "¥ 12.5元".
								tv_price.setText("¥ " + price + "元");
								tv_introduce.setText(intro);
							} else {
								showShortToast(obj.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@OnClick(R.id.btn_back)
	public void btn_back(View v) {
		finish();
	}

	@OnClick(R.id.btn_print)
	public void btnPrint(View v) {

	}

	@OnClick(R.id.rl_store)
	public void btnStore(View v) {
		// shop_no is passed under the key business_no, the same key BookStoreActivity reads for a
		// shop.
		Intent intent = new Intent(context, StoreDetailActivity.class);
		intent.putExtra("business_no", shop_no);
		startActivity(intent);
	}

}
