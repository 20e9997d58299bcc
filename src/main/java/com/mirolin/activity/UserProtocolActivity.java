/*
 * Loads the user agreement from the server as HTML and shows it in a WebView, with a back button
 * that closes the screen.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UserProtocolActivity.java
 * @Description: 用户协议
 */
public class UserProtocolActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.webview)
    WebView webview;
    private HttpUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        // Injects the title and webview fields; they are used on the next lines, so this must come
        // first.
        ViewUtils.inject(this);
        title.setText("用户协议");
        utils = new HttpUtils();
        // Set up before loadData, whose onStart shows the progress dialog.
        initProgressDialog("加载中...");
        WebSettings s = webview.getSettings();
        s.setJavaScriptEnabled(true);
        s.setSupportZoom(false);//禁止缩放
        loadData();
    }

    private void loadData(){
        // A POST with no body parameters; the JSON reply carries the HTML in returnNote when
        // returnCode is "1".
        utils.send(HttpRequest.HttpMethod.POST, Constant.USER_PROTOCOL, new RequestCallBack<String>() {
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
                    JSONObject obj=new JSONObject(responseInfo.result);
                    if (obj.getString("returnCode").equals("1")){
                        // The HTML is loaded with a null base URL, so it is shown as a string
                        // rather than fetched from an address.
                        webview.loadDataWithBaseURL(null, obj.getString("returnNote"), "text/html", "utf-8", null);
                    }else {
                        showShortToast(obj.getString("returnNote"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.btn_back)
    private void back(View v) {
        finish();
    }
}
