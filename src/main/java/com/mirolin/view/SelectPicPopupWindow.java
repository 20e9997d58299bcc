/*
 * Builds the picture-source popup from popup_select_pic and routes all three buttons to the one
 * listener passed in, so that listener must handle every button.
 */
package com.mirolin.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.xy360.R;

/**
 * 选择图片的弹出窗口: 拍照(btn_take_photo) / 从相册选择(btn_pick_photo) / 取消(btn_cancel),
 * 三个按钮的点击都交给调用者的监听器, 由它关闭窗口
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated with no parent, so the window size comes from the two setters below rather than
		// from the layout's root.
		View view = View.inflate(context, R.layout.popup_select_pic, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);// 按返回键或点窗口外可关闭
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
