/*
 * Lists finished orders by returning the FINISH filter, so requests send type "4".
 */
package com.mirolin.pager;

import android.content.Context;

/**
 * 已完成
 */
public class OrderPagerFinish  extends OrderBasePager{

    public OrderPagerFinish(Context context) {
        super(context);
    }

    @Override
    public OrderBasePager.RESORDER getType() {
        return RESORDER.FINISH;

    }
}
