/*
 * Lists every order by returning the ALL filter, so requests send type "5".
 */
package com.mirolin.pager;

import android.content.Context;

/**
 * 全部订单
 */
public class OrderPagerAll extends OrderBasePager {

    public OrderPagerAll(Context context) {
        super(context);
    }

    @Override
    public OrderBasePager.RESORDER getType() {
        return RESORDER.ALL;
    }
}
