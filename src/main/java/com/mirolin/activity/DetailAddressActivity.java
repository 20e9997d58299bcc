/*
 * Shows and edits one saved delivery address, identified by the "id" intent extra. onCreate
 * inflates and injects the views, then reads the extras, picks the title and whether the
 * set-default button is shown, and fetches the address to fill the eight fields. From there the
 * user can save edits, make this address the default, or delete it. Each action POSTs the id with
 * the stored client_no as owner to its own endpoint and reports the server's returnNote in a
 * toast.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
 * 详细地址界面
 */
public class DetailAddressActivity extends BaseActivity {


	@ViewInject(R.id.btn_moren_address) Button moren_address;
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
	/**
	 * Set once from the intent in initData and sent with every request, so all four actions act on
	 * the same address.
	 */
	private String id;
	private Context context;
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because initData writes to title and moren_address, which
		// exist only after setContentView and injection.
		initView();
		initData();
	}

	private void initData() {
		context = this;
		utils = new HttpUtils();
		initProgressDialog("正在加载数据...");
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// When "moren" is true (it is false if the extra is absent), the title changes and the
		// set-default button is hidden; otherwise the button is shown.
		boolean moren = intent.getBooleanExtra("moren", false);
		if(moren){
			title.setText("默认收货");
			moren_address.setVisibility(View.GONE);
		}else{
			title.setText("收货地址");
			moren_address.setVisibility(View.VISIBLE);
		}
		loadDataFromServer();
	}
	
	
	private void loadDataFromServer(){
		params = new RequestParams();
		params.addBodyParameter("id", id);
		// The progress dialog opens in onStart and closes in both onFailure and onSuccess, so it
		// is dismissed whichever way the request ends.
		utils.send(HttpRequest.HttpMethod.POST, Constant.RECEIVE_INFO, params, new RequestCallBack<String>() {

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
					// A returnCode of "1" carries the address as a nested object in returnNote;
					// other codes carry a message string there instead, which is toasted.
					if(obj.getString("returnCode").equals("1")){
						JSONObject returnNote = obj.getJSONObject("returnNote");
						String name = returnNote.getString("name");
						String telephone = returnNote.getString("telephone");
						String address = returnNote.getString("address");
						String city = returnNote.getString("city");
						// The server's zip_code key fills et_code.
						String code = returnNote.getString("zip_code");
						String street = returnNote.getString("street");
						String school = returnNote.getString("school");
						String campus = returnNote.getString("campus");
						
						et_name.setText(name);
						et_telephone.setText(telephone);
						et_code.setText(code);
						et_city.setText(city);
						et_street.setText(street);
						et_address.setText(address);
						et_school.setText(school);
						et_campus.setText(campus);
					} else {
						showShortToast(obj.getString("returnNote"));
					} 
				} catch (JSONException e) {
					// getString throws on a missing key before any setText runs, so one absent key
					// leaves every field unfilled and is only logged.
					e.printStackTrace();
				}
			}
			
		});
	}

	private void initView() {
		setContentView(R.layout.activity_detail_address);
		ViewUtils.inject(this);
		
		
	}
	@OnClick(R.id.ib_back)
	private void back(View view){
		finish();
	}
	
	@OnClick(R.id.btn_edit_address)
	private void Edit(View view){
		String name = et_name.getText().toString().trim();
		String telephone = et_telephone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String city = et_city.getText().toString().trim();
		String street = et_street.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String school = et_school.getText().toString().trim();
		String campus = et_campus.getText().toString().trim();
		// Every field is required; the single | evaluates all eight checks but gives the same
		// result as ||.
		if(TextUtils.isEmpty(name) | TextUtils.isEmpty(telephone) 
				| TextUtils.isEmpty(code) | TextUtils.isEmpty(city) 
				| TextUtils.isEmpty(street) | TextUtils.isEmpty(address) 
				| TextUtils.isEmpty(school) | TextUtils.isEmpty(campus)){
			showShortToast("请先完善信息");
		}else{
			params = new RequestParams();
			params.addBodyParameter("id", id);
			// The owner is the stored client_no, sent alongside id for the address being edited.
			params.addBodyParameter("owner", SPFTool.getString(context, "client_no"));
			params.addBodyParameter("name", name);
			params.addBodyParameter("telephone", telephone);
			params.addBodyParameter("zip_code", code);
			params.addBodyParameter("city", city);
			params.addBodyParameter("street", street);
			params.addBodyParameter("address", address);
			params.addBodyParameter("school", school);
			params.addBodyParameter("campus", campus);
			utils.send(HttpRequest.HttpMethod.POST, Constant.EDIT_RECEIVE, params, new RequestCallBack<String>() {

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
						// Both outcomes only toast returnNote; the screen stays open with the
						// edited values.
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
		}
	}
	
	@OnClick(R.id.btn_moren_address)
	private void setMorenAddress(View view){
		// Needs no form input: the default is set from id and owner alone, so unsaved edits in the
		// fields are not sent.
		params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("owner", SPFTool.getString(context, "client_no"));
		utils.send(HttpRequest.HttpMethod.POST, Constant.RECEIVE_DEFAULT, params, new RequestCallBack<String>() {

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
						// Once this address is the default the button is hidden, matching how
						// initData treats moren = true.
						moren_address.setVisibility(View.GONE);
					}else{
						showShortToast(obj.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	@OnClick(R.id.btn_delete_address)
	private void btnDelete(View v){
		params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("owner", SPFTool.getString(context, "client_no"));
		utils.send(HttpRequest.HttpMethod.POST, Constant.DELETE_RECEIVE, params, new RequestCallBack<String>() {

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
					// Only a successful delete closes the screen; any other returnCode leaves it
					// open with no message, and a failed request only closes the dialog.
					if(obj.getString("returnCode").equals("1")){
						showShortToast(obj.getString("returnNote"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}
	
	

}
