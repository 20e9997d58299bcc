/*
 * Lists orders awaiting payment by returning TOPAY, so requests send type "1".
 */
package com.mirolin.pager;

import android.content.Context;

/**
 * 待付款
 */
public class OrderPagerToPay extends OrderBasePager{

    public OrderPagerToPay(Context context) {
        super(context);
    }

    @Override
    public OrderBasePager.RESORDER getType() {
        return RESORDER.TOPAY;
    }


}
