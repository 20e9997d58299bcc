/*
 * Reward list in HOT order, sent as type 3; load-more never fetches past page one.
 */
package com.mirolin.pager;

import android.content.Context;

/**
 * 热门作者
 */
public class RewardPagerHot extends RewardBasePager{

    public RewardPagerHot(Context context) {
        super(context);
    }


    @Override
    public RESORDER getType() {
        return RESORDER.HOT;
    }

}
