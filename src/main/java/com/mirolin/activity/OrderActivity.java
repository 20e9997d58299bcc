/*
 * Hosts the order list: it sets the layout and places a new OrdersFragment into the fl_order
 * container on every onCreate.
 */
package com.mirolin.activity;

import android.os.Bundle;

import com.mirolin.fragment.OrdersFragment;

import net.xy360.R;

/**
 * 我的订单界面
 */
public class OrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_order, new OrdersFragment()).commit();
	}
}
