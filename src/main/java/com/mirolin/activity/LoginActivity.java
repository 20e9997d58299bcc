/*
 * Sign-in screen. On creation it fills in the phone and password saved in preferences, and if the
 * logined flag is already set it goes straight to MainActivity. Login posts the trimmed phone and
 * password; on returnCode "1" it stores client_no, telephone, password, the logined flag, the
 * avatar URL and the nickname, then opens MainActivity and closes itself. Register and
 * forget-password only open their own screens.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirolin.utils.SPFTool;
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

public class LoginActivity extends BaseActivity{
	
	@ViewInject(R.id.et_telephone)
	EditText telephone;
	@ViewInject(R.id.et_password)
	EditText password;
	private HttpUtils utils;
	private RequestParams params;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView assigns context, which initData reads for the logined check, so initView has to
		// run first.
		initView();
		initData();
		initEvent();
	}
	private void initEvent() {
		
	}
	private void initData() {
		utils = new HttpUtils();
		initProgressDialog("正在登录...");
		
		boolean logined = SPFTool.getBoolean(context, "logined");
		//说明之前登录过,直接打开主界面
		if(logined){
			// finish() drops the login screen, so back from MainActivity does not return here.
			startActivity(new Intent(this,MainActivity.class));
			finish();
		}
	}
	private void initView() {
		context=this;
    	setContentView(R.layout.activity_login);
    	// The status bar tint is applied only on KitKat and later, and before the views are
    	// injected.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		SystemBarTintManager tintManager = new SystemBarTintManager(this);
    		tintManager.setStatusBarTintEnabled(true);
    		tintManager.setStatusBarTintResource(R.color.login_color);
    	}
    	ViewUtils.inject(this);
		initState();
	}
	private void initState() {
		telephone.setText(SPFTool.getString(context, "telephone"));
		password.setText(SPFTool.getString(context, "password"));
	}
	@OnClick(value=R.id.login)
	public void login(View view){
		//读取输入的账号和密码
		String username=telephone.getText().toString().trim();
		// Final because the success callback stores it; the response supplies the telephone but
		// not the password.
		final String pwd=password.getText().toString().trim();
		//判断用户名是否为空
		if(TextUtils.isEmpty(username)){
			showShortToast("请输入手机号");
			return;
		}
		//判断密码是否为空
		if(TextUtils.isEmpty(pwd)){
			showShortToast("请输入密码");
			return;
		}
		// The request is sent only after both fields have passed the non-empty checks above.
		params=new RequestParams();
		params.addBodyParameter("telephone", username);
		params.addBodyParameter("password",pwd);
		
		utils.send(HttpRequest.HttpMethod.POST, Constant.LOGIN, params, new RequestCallBack<String>() {
			
			
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				CloseProgressDialog();
				showShortToast("登录失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				try {
					JSONObject obj=new JSONObject(responseInfo.result);
					String code = obj.getString("returnCode");
					// Codes "2" and "3" show the server's note. Any other code shows nothing, and
					// only the dialog closes.
					if(code.equals("1")){
						JSONObject returnnode=obj.getJSONObject("returnNote");
						
						/** 
						 * 登录成功后需要记录这些数据
						 */
						//存放client_no
						SPFTool.putString(context, "client_no", returnnode.getString("client_no"));
						//存放手机号
						SPFTool.putString(context, "telephone", returnnode.getString("telephone"));
						SPFTool.putString(context,"password", pwd);
						SPFTool.putBoolean(context, "logined", true);
						//存放本客户的头像路径,昵称
						SPFTool.putString(context, "avatar",Constant.APP_PATH+returnnode.getString("head_portrait"));
						SPFTool.putString(context, "name",returnnode.getString("nickname"));//获取昵称
						
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
    					finish();
					}else if(code.equals("2")){
						//账号未注册
						showShortToast(obj.getString("returnNote"));
					}else if(code.equals("3")){
						//密码错误
						showShortToast(obj.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@OnClick(value=R.id.register)
    public void register(View view){
    	startActivity(new Intent(this,RegisterActivity.class));
    }
	@OnClick(value=R.id.forget_password)
	private void forget_password(View view) {
		startActivity(new Intent(this, FindPasswordActivity.class));
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭提示对话框工具类中的toast，原因：是因为，会创建一个toast
		CancelToast();
	}

}
