/*
 * Shows an order's subject, body and price taken from the starting Intent, and pays for it. Paying
 * runs in a fixed order. First PayService.pay is called with the order number and price. Only if
 * it returns true is the payment confirmed by posting order_no and the client_no value to
 * Constant.ORDER_CONFIRMPAY. A reply with returnCode "1" ends the activity with RESULT_OK; every
 * other outcome leaves it open.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.payment.PayService;

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	TextView title;
	@ViewInject(R.id.tv_subject)
	TextView tv_subject;
	@ViewInject(R.id.tv_body)
	TextView tv_body;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	/**
	 * order_no and price are read from the Intent extras in onCreate and used again by pay. Both
	 * are null if the caller did not supply those extras.
	 */
	private String order_no;
	private String price;
	private HttpUtils utils;
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		ViewUtils.inject(this);
		title.setText("支付");
		Intent intent = getIntent();
		order_no = intent.getStringExtra("order_no");
		price = intent.getStringExtra("price");
		tv_subject.setText(intent.getStringExtra("subject"));
		tv_body.setText(intent.getStringExtra("body"));
		// The price string is shown as it is after the currency sign: price "12.50" shows ￥12.50.
		// No number formatting is done.
		tv_price.setText("￥" + price);
		utils = new HttpUtils();
		initProgressDialog("正在支付...");
	}

	@OnClick(R.id.btn_back)
	private void back(View v) {
		finish();
	}

	@OnClick(R.id.btn_pay)
	private void pay(View v) {
		// When pay returns false, nothing is sent to the server and the order stays unconfirmed.
		if (!PayService.pay(order_no, price)) {
			showShortToast("支付未完成");
			return;
		}
		// 支付成功,确认订单
		params = new RequestParams();
		params.addBodyParameter("order_no", order_no);
		params.addBodyParameter("client_no", SPFTool.getString(this, "client_no"));
		utils.send(HttpRequest.HttpMethod.POST, Constant.ORDER_CONFIRMPAY, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CloseProgressDialog();
				showShortToast(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					showShortToast(obj.getString("returnNote"));
					// Any other returnCode shows the server's note and keeps the screen open. A
					// body that cannot be parsed is only printed.
					if (obj.getString("returnCode").equals("1")) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
