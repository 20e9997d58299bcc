/*
 * Edits the user's real name on the shared nickname layout. On save it POSTs the trimmed name with
 * client_no from SPFTool to the same user-info endpoint the address and nickname screens use, each
 * sending a different field. Blank input is refused locally. With returnCode "1" the returned note
 * is toasted and the screen finishes; any other code only toasts the note. A network failure
 * toasts the library's message.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class ChangeNameActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	TextView title;
	@ViewInject(R.id.et_name)
	EditText et_name;
	private RequestParams params;
	private HttpUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);
		ViewUtils.inject(this);
		title.setText("更改名字");
		utils = new HttpUtils();
		// Must run before any save, since onStart shows this dialog and the callbacks close it.
		initProgressDialog("正在保存...");
	}

	/**
	 * Bound by ViewUtils.inject even though private.
	 */
	@OnClick({ R.id.btn_new_back })
	private void back(View v) {
		finish();
	}

	@OnClick({ R.id.btn_save })
	private void Save(View v) {
		// Trimming makes whitespace-only input empty, and strips surrounding spaces from the name
		// that is sent.
		String realname = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(realname)) {
			showShortToast("请填写姓名!");
		} else {
			// Rebuilt on each save so parameters from earlier taps do not pile up in the body.
			params = new RequestParams();
			params.addBodyParameter("realname", realname);
			// The stored client_no selects the account whose realname is changed.
			params.addBodyParameter("client_no", SPFTool.getString(this, "client_no"));
			utils.send(HttpRequest.HttpMethod.POST, Constant.EDIT_USER_INFO, params, new RequestCallBack<String>() {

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

						// The screen closes only on "1", so the user can correct the name and save
						// again after a rejection.
						if (code.equals("1")) {
							showShortToast(obj.getString("returnNote"));
							finish();
						} else {
							showShortToast(obj.getString("returnNote"));
						}

					} catch (JSONException e) {
						// Unparsable responses are only logged; the user sees no message and stays
						// on this screen.
						e.printStackTrace();
					}
				}
			});
		}

	}
}
