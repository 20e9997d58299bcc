/*
 * Changes the password after two local checks: all three fields must be filled, and the new
 * password must equal the confirmation. It then POSTs client_no, the old password and the new
 * password to the password endpoint. With returnCode "1" the note is toasted and the screen
 * closes; any other code toasts the note, and a network failure toasts the library's message.
 * onDestroy calls CancelToast from the base class.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class ChangePasswordActivity extends BaseActivity {
	@ViewInject(R.id.et_old_password)
	EditText et_old_password;
	@ViewInject(R.id.et_new_password)
	EditText et_new_password;
	@ViewInject(R.id.et_comfirm_new_password)
	EditText et_comfirm_new_password;
	@ViewInject(R.id.btn_comfirm_change)
	Button btn_comfirm_change;
	private HttpUtils utils;
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// Only the HTTP client is set up here; the request body is built on each confirm tap.
		utils = new HttpUtils();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.activity_change_password);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_back)
	private void btn_back(View v) {
		finish();
	}

	@OnClick(R.id.btn_comfirm_change)
	private void btnComfirmChange(View v) {
		String oldpassword = et_old_password.getText().toString().trim();
		String newpassword = et_new_password.getText().toString().trim();
		String comfirm_newpassword = et_comfirm_new_password.getText().toString().trim();
		// All three values are trimmed, so whitespace-only fields count as empty, and surrounding
		// spaces are stripped from what is sent; for example " abc " is sent as "abc".
		if (TextUtils.isEmpty(oldpassword) || TextUtils.isEmpty(newpassword) || TextUtils.isEmpty(comfirm_newpassword)) {
			showShortToast("请填写完整信息");
		} else {
			// Compared after trimming, so "abc" and "abc " count as equal.
			if (!newpassword.equals(comfirm_newpassword)) {
				showShortToast("两次输入密码不一致");
			} else {
				// Only the new password and its confirmation are checked here; the old password
				// goes to the server unchecked.
				params = new RequestParams();
				params.addBodyParameter("client_no", SPFTool.getString(this, "client_no"));
				params.addBodyParameter("oldpassword", oldpassword);
				params.addBodyParameter("newpassword", newpassword);
				utils.send(HttpRequest.HttpMethod.POST, Constant.CHANGE_PASSWORD, params, new RequestCallBack<String>() {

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
							String code = obj.getString("returnCode");

							// Finishing only on "1" keeps the entered fields in place after a
							// rejection, so the user can retry.
							if (code.equals("1")) {
								showShortToast(obj.getString("returnNote"));
								finish();
							} else {
								showShortToast(obj.getString("returnNote"));
							}

						} catch (JSONException e) {
							// Malformed JSON is only logged; no toast is shown and the screen
							// stays open.
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, including the finish after a successful change.
		CancelToast();
	}
}
