/*
 * Lists orders awaiting receipt by returning WAITREC, so requests send type "3".
 */
package com.mirolin.pager;

import android.content.Context;

/**
 * 待接收
 */
public class OrderPagerToRecv extends OrderBasePager{


    public OrderPagerToRecv(Context context) {
        super(context);
    }

    @Override
    public OrderBasePager.RESORDER getType() {
        return RESORDER.WAITREC;
    }


}
