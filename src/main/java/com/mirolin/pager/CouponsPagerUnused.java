/*
 * Shows unused coupons, three fixed entries built from 20, 50 and 10, set up in initView rather
 * than initData.
 */
package com.mirolin.pager;

import android.view.View;

import com.mirolin.activity.CouponsActivity;
import com.mirolin.adapter.CouponsAdapter;
import com.mirolin.bean.Coupons;

import java.util.ArrayList;
import java.util.List;

/**
 * 未使用
 */
public class CouponsPagerUnused extends CouponsBasePager {

    public CouponsPagerUnused(CouponsActivity context) {
        super(context);
    }

    @Override
    public void initView() {
        // Fields are bound only by the super call, so it must come before the visibility changes.
        super.initView();

        ll.setVisibility(View.GONE);
        ll_more_coupons.setVisibility(View.VISIBLE);
        listview.setVisibility(View.VISIBLE);

        List<Coupons> plist=new ArrayList<Coupons>();
        plist.add(new Coupons(20));
        plist.add(new Coupons(50));
        plist.add(new Coupons(10));

        CouponsAdapter adapter=new CouponsAdapter(context,plist);

        listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * Left empty, this override skips the base listener, so the get-coupon button shows no toast
     * on this page.
     */
    @Override
    public void initEvent() {
    }
}
