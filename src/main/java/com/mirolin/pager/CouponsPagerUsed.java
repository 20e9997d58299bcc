/*
 * Shows the used-coupons page as its empty state: the list is hidden, and the empty and more
 * blocks are shown.
 */
package com.mirolin.pager;

import android.view.View;

import com.mirolin.activity.CouponsActivity;

/**
 * 已使用
 */
public class CouponsPagerUsed extends CouponsBasePager {

    public CouponsPagerUsed(CouponsActivity context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        listview.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
        ll_more_coupons.setVisibility(View.VISIBLE);
    }
}
