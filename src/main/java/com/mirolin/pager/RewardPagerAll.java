/*
 * Reward list in ALL order, sent as type 1; the only order that loads later pages.
 */
package com.mirolin.pager;

import android.content.Context;

/**
 * 全部排序
 */
public class RewardPagerAll extends RewardBasePager{

    public RewardPagerAll(Context context) {
        super(context);
    }


    @Override
    public RESORDER getType() {
        return RESORDER.ALL;
    }

}
