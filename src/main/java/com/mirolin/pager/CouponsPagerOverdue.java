/*
 * Shows expired coupons: hides the empty block, shows the more block and fills the list with two
 * fixed coupons built from 10 and 20 with the flag set.
 */
package com.mirolin.pager;

import android.view.View;

import com.mirolin.activity.CouponsActivity;
import com.mirolin.adapter.CouponsAdapter;
import com.mirolin.bean.Coupons;

import java.util.ArrayList;
import java.util.List;

/**
 * 已失效
 */
public class CouponsPagerOverdue extends CouponsBasePager {

    public CouponsPagerOverdue(CouponsActivity context ){
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        // initData runs last in the constructor, so the views from initView already exist here.
        ll.setVisibility(View.GONE);
        ll_more_coupons.setVisibility(View.VISIBLE);
        List<Coupons> plist=new ArrayList<Coupons>();
        plist.add(new Coupons(10,true));
        plist.add(new Coupons(20,true));

        CouponsAdapter adapter=new CouponsAdapter(context,plist);

        listview.setAdapter(adapter);
    }
}
