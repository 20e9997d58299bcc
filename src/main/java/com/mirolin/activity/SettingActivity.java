/*
 * Account settings screen with buttons to change the password, show an about note, check for an
 * update, and log out. Whether a newer version exists is kept in the static flag
 * Constant.NewVersion. initData reads that flag to choose between the current-version label and
 * the new-version label, and loadVersion rewrites the flag from the server reply. The two server
 * calls each show the progress dialog at start and close it on success or failure.
 */
package com.mirolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirolin.application.Constant;
import com.mirolin.application.SysApplication;
import com.mirolin.utils.SPFTool;
import com.mirolin.utils.ToolUtils;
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
 * 帐户设置界面
 */
public class SettingActivity extends BaseActivity{
	@ViewInject(R.id.tv_title)TextView title;
	@ViewInject(R.id.tv_current_version)TextView tv_current_version;
	@ViewInject(R.id.tv_new_version)TextView tv_new_version;
	private HttpUtils utils;
	private RequestParams params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		title.setText("设置");
		initData();
	}
	private void initData() {
		utils = new HttpUtils();
		// Because the flag is static, the result of an earlier check carries over to later
		// openings of this screen within the same process.
		if(Constant.NewVersion){
			tv_current_version.setVisibility(View.GONE);
			tv_new_version.setVisibility(View.VISIBLE);
		}else{
			tv_current_version.setVisibility(View.VISIBLE);
			tv_new_version.setVisibility(View.GONE);
			tv_current_version.setText("(当前版本:"+ToolUtils.getAppVersionName(this)+")");
		}
		
	}
	
	@OnClick(R.id.btn_ChangePassword)private void ChangePassword(View v){
		startActivity(new Intent(this, ChangePasswordActivity.class));
	}
	@OnClick(R.id.btn_AboutUs)private void AboutUs(View v){
		// This delegates to the no-argument AboutUs overload, which does the request.
		AboutUs();
	}
	@OnClick(R.id.btn_CheckUpdate)private void CheckUpdate(View v){
		loadVersion();
	}
	@OnClick(R.id.btn_Logout)private void Logout(View v){
		// Logging out starts LoginActivity, then sets "logined" to false through SPFTool, then
		// calls exit on SysApplication and finishes this screen.
		Intent intent=new Intent(this, LoginActivity.class);
		startActivity(intent);
		SPFTool.putBoolean(this, "logined", false);
		SysApplication.getInstance().exit();
		finish();
	}
	
	@OnClick(R.id.iv_back)private void back(View v){
		finish();
	}
	
	private void loadVersion(){
		params=new RequestParams();
		// Adding "" turns the version name into a string; if getAppVersionName returned null, the
		// text "null" would be sent.
		params.addBodyParameter("version",ToolUtils.getAppVersionName(context)+"");
		params.addBodyParameter("type", "1");
		utils.send(HttpRequest.HttpMethod.POST,Constant.CLIENT_CONFIRMVERSION, params, new RequestCallBack<String>() {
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
					JSONObject object=new JSONObject(responseInfo.result);
					// Only "1" means the sent version is current. Any other code, error codes
					// included, switches the screen to the new-version label and sets the flag.
					if(object.getString("returnCode").equals("1")){
						showShortToast(object.getString("returnNote"));
						tv_current_version.setVisibility(View.VISIBLE);
						tv_current_version.setText("(当前版本:"+ToolUtils.getAppVersionName(context)+")");
						tv_new_version.setVisibility(View.GONE);
						// Writing the flag back lets initData show the same state the next time
						// the screen opens.
						Constant.NewVersion=false;
					}else{
						showShortToast(object.getString("returnNote"));
						tv_current_version.setVisibility(View.GONE);
						tv_new_version.setVisibility(View.VISIBLE);
						Constant.NewVersion=true;
					}
				} catch (JSONException e) {
					// A parse error leaves both the labels and the flag unchanged.
					e.printStackTrace();
				}
			}
		});
			
	}
	
	private void AboutUs(){
		// This request uses the send overload without RequestParams, so no body parameters are
		// posted.
		utils.send(HttpRequest.HttpMethod.POST,Constant.CLIENT_ABOUT, new RequestCallBack<String>() {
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
					JSONObject object=new JSONObject(responseInfo.result);
					// Whatever the code is, the returnNote text is shown as a toast.
					if(object.getString("returnCode").equals("1")){
						showShortToast(object.getString("returnNote"));
					}else{
						showShortToast(object.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
			
	}
}
