/*
 * Collects a new receiving address from eight text fields and saves it on the server. On save
 * every field is trimmed and checked, and if any is empty a toast asks the user to complete the
 * form and nothing is sent. Otherwise the fields are posted as body parameters to the URL in
 * Constant.ADD_RECEIVE, with the client_no value sent as owner. A reply with returnCode "1" ends
 * the activity with RESULT_OK. The back button finishes without setting a result, so the caller
 * can tell a saved address from a cancelled one.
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
 * 新增地址界面
 */
public class NewDetailAddressActivity extends BaseActivity {

	@ViewInject(R.id.tv_title) TextView title;
	@ViewInject(R.id.et_name) EditText et_name;
	@ViewInject(R.id.et_telephone) EditText et_telephone;
	@ViewInject(R.id.et_code) EditText et_code;
	@ViewInject(R.id.et_city) EditText et_city;
	@ViewInject(R.id.et_street) EditText et_street;
	@ViewInject(R.id.et_address) EditText et_address;
	@ViewInject(R.id.et_school) EditText et_school;
	@ViewInject(R.id.et_campus) EditText et_campus;

	private HttpUtils utils;
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_detail_address);
		ViewUtils.inject(this);
		title.setText("新增地址");
		utils = new HttpUtils();
		initProgressDialog("正在保存...");
	}

	@OnClick(R.id.btn_back)
	private void back(View view){
		finish();
	}

	@OnClick(R.id.btn_save)
	private void Save(View view){
		String name = et_name.getText().toString().trim();
		String telephone = et_telephone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String city = et_city.getText().toString().trim();
		String street = et_street.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String school = et_school.getText().toString().trim();
		String campus = et_campus.getText().toString().trim();
		// The checks are joined with the non-short-circuit |, so all eight isEmpty calls run. The
		// outcome is the same as with ||: a single empty field is enough to refuse the save.
		if(TextUtils.isEmpty(name) | TextUtils.isEmpty(telephone) 
				| TextUtils.isEmpty(code) | TextUtils.isEmpty(city) 
				| TextUtils.isEmpty(street) | TextUtils.isEmpty(address) 
				| TextUtils.isEmpty(school) | TextUtils.isEmpty(campus)){
			showShortToast("请先完善信息");
		}else{
			params = new RequestParams();
			// The client number goes to the server under the name owner, and the form's code field
			// goes out below as zip_code.
			params.addBodyParameter("owner", SPFTool.getString(context, "client_no"));
			params.addBodyParameter("name", name);
			params.addBodyParameter("telephone", telephone);
			params.addBodyParameter("zip_code", code);
			params.addBodyParameter("city", city);
			params.addBodyParameter("street", street);
			params.addBodyParameter("address", address);
			params.addBodyParameter("school", school);
			params.addBodyParameter("campus", campus);
			utils.send(HttpRequest.HttpMethod.POST, Constant.ADD_RECEIVE, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					// A failed request only closes the dialog. The form keeps its contents, so the
					// user can tap save again.
					CloseProgressDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CloseProgressDialog();
					try {
						JSONObject obj=new JSONObject(responseInfo.result);
						showShortToast(obj.getString("returnNote"));
						// Only returnCode "1" sets RESULT_OK and closes the form. Any other code
						// shows returnNote and leaves the form open. A body that is not JSON or
						// lacks these keys is caught below and printed.
						if(obj.getString("returnCode").equals("1")){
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
}
