/*
 * Registers an account by posting phone, password and SMS code to Constant.GEGISTER, once all
 * fields are filled, the protocol box is ticked and both passwords match. The code button requests
 * an SMS through Constant.GET_YZM. On returnCode "1" it starts a 60-second TimeCount and clears
 * canGetYZM, and TimeCount.onFinish sets it again. While locked, taps show the remaining seconds
 * from requstCodeTime, which onTick refreshes each second. onDestroy cancels the timer.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.btn_get_yzm)
	RadioButton getYZM;

	@ViewInject(R.id.et_telephone)
	EditText et_telephone;

	@ViewInject(R.id.cb_user_protocal)
	CheckBox cb_user_protocal;

	@ViewInject(R.id.et_password)
	EditText et_password;

	@ViewInject(R.id.et_yzm)
	EditText et_yzm;

	@ViewInject(R.id.et_password_comfirm)
	EditText et_password_comfirm;

	/**
	 * Cleared after a successful SMS request and set again when the countdown ends; btn_get_yzm
	 * checks it before sending.
	 */
	private boolean canGetYZM = true; // 是否能获取验证
	/**
	 * Set to this activity in initData and used to build the protocol Intent.
	 */
	private Context context;
	private RequestParams params;
	private HttpUtils utils;

	/**
	 * Created in initData with 60000 ms total and 1000 ms ticks; cancelled in onDestroy.
	 */
	TimeCount time;

	// 倒数时间
	long requstCodeTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		context = this;
		utils = new HttpUtils();
		time = new TimeCount(60000, 1000);
	}

	private void initView() {
		setContentView(R.layout.activity_register);
		// 通知栏设置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Status bar tinting is applied only on KitKat and later.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.login_color);
		}
		ViewUtils.inject(this);
	}

	// 关闭注册页面
	@OnClick(R.id.btn_register_finish)
	private void btn_finish(View v) {
		finish();
	}

	// 用户协议
	@OnClick(R.id.user_protocol)
	private void UserProtocol(View v) {
		startActivity(new Intent(context, UserProtocolActivity.class));
	}

	// 注册
	@OnClick(R.id.btn_register)
	private void btn_register(View v) {
		String telephone = et_telephone.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String password_comfirm = et_password_comfirm.getText().toString()
				.trim();
		String yzm = et_yzm.getText().toString().trim();

		if (TextUtils.isEmpty(telephone) || TextUtils.isEmpty(yzm)
				|| TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(password_comfirm)
				|| !cb_user_protocal.isChecked()) {
			showShortToast("请填写完整信息");
		} else {
			// Both passwords are compared after trim, so leading or trailing spaces are ignored
			// here and never sent.
			if (!password.equals(password_comfirm)) {
				showShortToast("两次密码输入不一致，请重新输入");
			} else {
				params = new RequestParams();
				params.addBodyParameter("telephone", telephone);
				params.addBodyParameter("password", password);
				params.addBodyParameter("code", yzm);

				utils.send(HttpRequest.HttpMethod.POST, Constant.GEGISTER, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								showShortToast("注册失败");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject obj = new JSONObject(
											responseInfo.result);
									if (obj.getString("returnCode").equals("1")) {
										showShortToast(obj
												.getString("returnNote"));
										finish();
									} else { // 失败
										showShortToast(obj
												.getString("returnNote"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			}
		}

	}

	// 删除验证码
	@OnClick(R.id.ib_delete)
	private void ib_delete(View v) {
		et_yzm.setText("");
	}

	// 获取验证码
	@OnClick(R.id.btn_get_yzm)
	private void btn_get_yzm(View v) {
		if (canGetYZM) {
			getYZM();
		} else {
			// Unchecks the button so the tap does not leave it selected during the countdown; e.g.
			// requstCodeTime 42500 shows 42 seconds.
			getYZM.setChecked(false);
			showShortToast("还要" + requstCodeTime / 1000 + "秒才能发送");
		}
	}

	// 获取验证码
	private void getYZM() {
		String phone = et_telephone.getText().toString().trim();
		// Any input not exactly 11 characters long, an empty one included, gets the format
		// message.
		if (phone.length() != 11) {
			showShortToast("输入正确手机号");
		} else if (TextUtils.isEmpty(phone)) {
			showShortToast("手机号不能为空");
		} else {
			params = new RequestParams();
			params.addBodyParameter("telephone", phone);
			utils.send(HttpRequest.HttpMethod.POST, Constant.GET_YZM, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							showShortToast("验证码发送失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								String returnCode = obj.getString("returnCode");

								// Only code "1" starts the lockout; code "2" shows the server note
								// and any other code shows nothing.
								if (returnCode.equals("1")) {
									time.start();
									canGetYZM = false;
									// Kept unchecked for the lockout; onFinish checks it again.
									getYZM.setChecked(false);
									showShortToast("短信已发送至手机");
								} else {
									if (returnCode.equals("2")) {
										showShortToast(obj
												.getString("returnNote"));
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	// 60秒短信发送时间倒数
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Rechecks the button and allows requests again once the 60 seconds have passed.
			getYZM.setChecked(true);
			canGetYZM = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Stores the remaining milliseconds that btn_get_yzm turns into the seconds shown.
			requstCodeTime = millisUntilFinished;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from firing after the activity is gone.
		if (time != null) { // 退出时取消时间任务
			time.cancel();
		}

		CancelToast();
	}

}
