/*
 * Lets the user type feedback and send it to the server. onCreate binds the annotated views, sets
 * the title, creates the HttpUtils client and prepares the progress dialog. A tap on submit checks
 * the text, then posts it with the client_no value from SPFTool to the URL in Constant.FEED_BACK.
 * The activity closes only when the JSON reply carries returnCode "1"; any other reply shows its
 * returnNote as a toast and leaves the screen open.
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

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	TextView title;
	@ViewInject(R.id.et_content)
	EditText et_content;
	private RequestParams params;
	private HttpUtils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Must follow setContentView, because the injected views are looked up in the layout just
		// set, and title is used on the next line.
		ViewUtils.inject(this);
		title.setText("意见反馈");
		utils = new HttpUtils();
		initProgressDialog("正在提交...");
	}

	@OnClick(R.id.btn_back)
	private void back(View v) {
		finish();
	}

	@OnClick(R.id.btn_submit)
	private void submit(View v) {
		// Trimmed, so text made only of spaces counts as empty and is refused with a toast instead
		// of being sent.
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showShortToast("请填写反馈内容!");
		} else {
			params = new RequestParams();
			params.addBodyParameter("client_no", SPFTool.getString(this, "client_no"));
			params.addBodyParameter("content", content);
			utils.send(HttpRequest.HttpMethod.POST, Constant.FEED_BACK, params, new RequestCallBack<String>() {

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
						// The reply must be JSON with string fields returnNote and returnCode. If
						// the body is not JSON or either key is missing, the JSONException is
						// caught and printed, and the activity stays open with the dialog already
						// closed.
						JSONObject obj = new JSONObject(responseInfo.result);
						showShortToast(obj.getString("returnNote"));
						if (obj.getString("returnCode").equals("1")) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
