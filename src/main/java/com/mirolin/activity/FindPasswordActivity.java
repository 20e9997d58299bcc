/*
 * Password-reset screen. The user asks for an SMS code and then submits the phone number, the code
 * and a new password typed twice. Code requests are limited by canGetYZM and a 60-second
 * TimeCount: a confirmed send starts the timer, onTick records the remaining time for the wait
 * message, and onFinish allows sending again. The reset request is checked locally first, and a
 * successful reply closes the activity.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mirolin.utils.SystemBarTintManager;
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
 * 
 * @description 找回密码
 */
public class FindPasswordActivity extends BaseActivity {
	
	@ViewInject(R.id.et_telephone)
	EditText et_telephone;
	@ViewInject(R.id.et_yzm)
	EditText et_yzm;
	@ViewInject(R.id.et_new_password)
	EditText et_new_password;
	@ViewInject(R.id.et_new_password_comfirm)
	EditText et_new_password_comfirm;
	@ViewInject(R.id.btn_get_yzm)
	RadioButton getYZM;
	
	private HttpUtils utils;
	private RequestParams params;
	/**
	 * Counts down 60000 ms with a tick every 1000 ms; it is started only after the server confirms
	 * the code was sent.
	 */
	TimeCount time;
	/**
	 * Becomes false after a successful send and true again in TimeCount.onFinish.
	 */
	private boolean canGetYZM = true;
	/**
	 * Latest remaining milliseconds from onTick; it is 0 until the first tick.
	 */
	long requstCodeTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initData(){
		utils = new HttpUtils();
		time = new TimeCount(60000, 1000);
	}
	
	private void initView(){
		setContentView(R.layout.activity_find_password);
		// Status bar tinting is applied only on API 19 (KITKAT) and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.login_color);
		}
		ViewUtils.inject(this);
	}

	@OnClick(R.id.ib_back)
	private void btn_back(View view){
		finish();
	}
	
	@OnClick(R.id.btn_next)
	private void btn_next(View view){
		String tel = et_telephone.getText().toString().trim();
		String yzm = et_yzm.getText().toString().trim();
		String new_password = et_new_password.getText().toString().trim();
		String comfirm = et_new_password_comfirm.getText().toString().trim();
		// Each field is trimmed first, so a field holding only spaces counts as empty.
		if(TextUtils.isEmpty(tel) || TextUtils.isEmpty(yzm) || TextUtils.isEmpty(new_password) || TextUtils.isEmpty(comfirm)){
			showShortToast("请填写完整信息");
		}else if(!comfirm.equals(new_password)){
			showShortToast("两次输入的密码不一致，请重新输入!");
		}else{
			params = new RequestParams();
			params.addBodyParameter("telephone", tel);
			params.addBodyParameter("code", yzm);
			params.addBodyParameter("newpassword", new_password);
			
			utils.send(HttpRequest.HttpMethod.POST, Constant.FIND_PASSWORD, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					CloseProgressDialog();
					// On failure the library's error message is shown as it is.
					showShortToast(msg);
				}

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					CloseProgressDialog();
					try {
						JSONObject obj = new JSONObject(response.result);
						String code = obj.getString("returnCode");
						if(code.equals("1")){
							showShortToast(obj.getString("returnNote"));
							// The screen closes only when returnCode is "1"; other codes keep the
							// form open for another try.
							finish();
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
	
	@OnClick(R.id.ib_delete)
	private void ib_delete(View view){
		et_telephone.setText("");
	}
	
	@OnClick(R.id.btn_get_yzm)
	private void btn_get_yzm(View view){
		if(canGetYZM)
			getYZM();
		else {
			// The click checks the radio button, so it is unchecked again while waiting; integer
			// division shows whole seconds, so 42500 ms left shows 42.
			getYZM.setChecked(false);
			showShortToast("还要"+(requstCodeTime/1000)+"秒才能发送");
		}
	}
	
	private void getYZM() {
		String phone = et_telephone.getText().toString().trim();
		// The number must be exactly 11 characters after trimming; the characters themselves are
		// not checked to be digits.
		if(phone.length()!=11){
			showShortToast("输入正确手机号");
		}else if(TextUtils.isEmpty(phone)){
			showShortToast("手机号不能为空");
		}else{
			params = new RequestParams();
			params.addBodyParameter("telephone",phone);
			
			utils.send(HttpRequest.HttpMethod.POST, Constant.GET_CODE, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					showShortToast("验证码发送失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					try {
						JSONObject obj = new JSONObject(response.result);
						String returnCode = obj.getString("returnCode");
						if(returnCode.equals("1")){
							// The countdown starts only on returnCode "1"; a failed send leaves
							// canGetYZM true, so the user can try again at once.
							time.start();
							canGetYZM = false;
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
	
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Checks the button again to show it can be used, then allows new code requests.
			getYZM.setChecked(true);
			canGetYZM = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			requstCodeTime = millisUntilFinished;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so that onTick and onFinish do not run against this screen's views after it
		// has been destroyed.
		if(time!=null){
			time.cancel();
		}
		CancelToast();
	}
}
