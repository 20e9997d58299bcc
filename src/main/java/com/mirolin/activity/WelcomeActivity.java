/*
 * Launch screen that checks for a network connection. With a connection it shows the image and,
 * after two seconds, opens LoginActivity, or SplashActivity on the first run; without one it shows
 * a button that repeats the check.
 */
package com.mirolin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ab.util.AbAppUtil;
import com.mirolin.utils.SPFTool;
import com.mirolin.utils.SystemBarTintManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.xy360.R;

/**
 * @ClassName: WelcomeActivity.java
 * @Description: 启动初始化页
 */
public class WelcomeActivity extends BaseActivity {
    @ViewInject(R.id.btn)
    Button btn;
    /**
     * Set to this activity in initData, which onCreate calls before checkNetWork reads it.
     */
    Context context;
    @ViewInject(R.id.imageview)
    ImageView imageview;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views are injected, then context is set, then the network check uses
        // both.
        initView();
        initData();
        checkNetWork();
    }

    private void checkNetWork() {
        if (AbAppUtil.isNetworkAvailable(context)) {
            btn.setVisibility(View.GONE);
            imageview.setVisibility(View.VISIBLE);
            // 延时跳转
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the stored isfirst flag is true the splash screen is skipped and
                    // LoginActivity opens.
                    Boolean flag = SPFTool.getBoolean(context, "isfirst");
                    if (flag) {
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(context, SplashActivity.class));
                        finish();
                        // Stores true after SplashActivity opens, so a later run that reads the
                        // flag goes straight to LoginActivity.
                        SPFTool.putBoolean(context, "isfirst", true);
                    }
                }
            }, 2000);
        } else {
            imageview.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        context = this;
    }

    private void initView() {
        // The status bar tint is only applied on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.splash_color);
        }
        setContentView(R.layout.activity_welcome);
        ViewUtils.inject(this);
    }

    @OnClick({R.id.btn})
    public void reLoad(View v) {
        // Repeats the same check; with a connection now present, the delayed jump is scheduled.
        checkNetWork();
    }
}
