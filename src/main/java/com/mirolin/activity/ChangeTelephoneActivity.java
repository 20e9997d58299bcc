/*
 * Changes the phone number bound to the account, gated by an SMS code. onCreate shows the stored
 * old number and builds the HTTP client and a 60-second countdown. Requesting a code sends the new
 * number to the code endpoint and, on returnCode "1", starts the countdown and blocks further
 * requests until it ends. Submitting sends the new number, the code and client_no to the
 * phone-edit endpoint and shows the server's returnNote. The click handlers and timer callbacks
 * share canGetYZM and requstCodeTime.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改手机号码
 */
public class ChangeTelephoneActivity extends BaseActivity {

	
	@ViewInject(R.id.et_telephone) EditText et_telephone;
	@ViewInject(R.id.et_yzm) EditText et_yzm;
	@ViewInject(R.id.btn_get_yzm) RadioButton getYZM;
	@ViewInject(R.id.tv_old_telephone) TextView tv_old_telephone;
	
	private HttpUtils utils;
	private RequestParams params;
	private String oldTelephone;
	/**
	 * Cleared only after a successful code request and set again by TimeCount.onFinish, so a
	 * failed request can be retried at once.
	 */
	private boolean canGetYZM = true;
	TimeCount time;
	/**
	 * Overwritten on every tick with the milliseconds left; btn_get_yzm divides it by 1000 to show
	 * seconds.
	 */
	long requstCodeTime = 60;
	
	
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		utils = new HttpUtils();
		// 60 * 1000 = 60000 ms in total with a tick every 1000 ms, so onTick fires about once per
		// second.
		time = new TimeCount(60 * 1000, 1000);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setContentView(R.layout.activity_change_telephone);
		ViewUtils.inject(this);
		
		initProgressDialog("正在提交...");
		
		oldTelephone = SPFTool.getString(ChangeTelephoneActivity.this, "telephone");
		tv_old_telephone.setText(oldTelephone);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	
	/**
	 * 退出
	 */
	@OnClick(R.id.ib_back)
	private void btn_back(View view){
		finish();
	}
	
	/**
	 * 确定按钮
	 */
	@OnClick(R.id.btn_submit)
	private void btn_submit(View view){
		String telephone = et_telephone.getText().toString().trim();
		String yzm = et_yzm.getText().toString().trim();
		if(!(TextUtils.isEmpty(telephone) || TextUtils.isEmpty(yzm))){
			params = new RequestParams();
			params.addBodyParameter("telephone", telephone);
			params.addBodyParameter("client_no", SPFTool.getString(ChangeTelephoneActivity.this, "client_no"));
			params.addBodyParameter("code", yzm);
			// Both the number and the code must be non-empty to get here; afterwards the screen
			// stays open and shows returnNote whatever the returnCode.
			utils.send(HttpRequest.HttpMethod.POST, Constant.EDIT_PHONE, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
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
						JSONObject obj=new JSONObject(responseInfo.result);
						if(obj.getString("returnCode").equals("1")){
							showShortToast(obj.getString("returnNote"));
						}else{
							showShortToast(obj.getString("returnNote"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}else{
			showShortToast("请先填写完整信息");
		}
	}
	
	/**
	 * 删除图标
	 */
	@OnClick(R.id.ib_delete)
	private void ib_delete(View view){
		et_telephone.setText("");
	}
	
	/**
	 * 获得验证码
	 */
	@OnClick(R.id.btn_get_yzm)
	private void btn_get_yzm(View v) {
		if(canGetYZM){
			getYZM();
		}else {
			// A tap checks the radio button, so it is unchecked again while the countdown runs;
			// for example, a requstCodeTime of 42000 ms shows "42" seconds.
			getYZM.setChecked(false);
			showShortToast("还要"+(requstCodeTime/1000)+"秒才能发送");
		}
	}

	/**
	 * The field getYZM (the button) and this method are separate members; Java tells them apart by
	 * the call syntax.
	 */
	private void getYZM() {
		String phone = et_telephone.getText().toString().trim();
		// Only an 11-character number passes; an empty field also fails here and gets the format
		// message.
		if (phone.length() != 11) {
			showShortToast("输入正确手机号");
		} else if (TextUtils.isEmpty(phone)) {
			showShortToast("手机号不能为空");
		} else {
			params = new RequestParams();
			params.addBodyParameter("telephone", phone);
			utils.send(HttpRequest.HttpMethod.POST, Constant.GET_CODE, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {
					showShortToast("验证码发送失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					try {
						JSONObject obj=new JSONObject(responseInfo.result);
						if(obj.getString("returnCode").equals("1")){
							// The cooldown starts only after the server accepts the request, not
							// when the button is tapped.
							time.start();
							canGetYZM=false;
							getYZM.setChecked(false);
							showShortToast("短信已发送至手机");
						}else{
							showShortToast(obj.getString("returnNote"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
        }
	}

	// 倒计时
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-checks the button and lifts the block set in getYZM once the 60 seconds run out.
			getYZM.setChecked(true);
			canGetYZM=true;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			requstCodeTime = millisUntilFinished;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick and onFinish calls, which would otherwise touch this
		// activity's views after it is destroyed.
		if(time != null){
			time.cancel();
		}
		CancelToast();
	}
}
