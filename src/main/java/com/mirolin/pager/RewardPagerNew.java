/*
 * Reward list in NEW order, sent as type 2; load-more never fetches past page one.
 */
package com.mirolin.pager;

import android.content.Context;

/**
 *最新发帖
 */
public class RewardPagerNew extends RewardBasePager{

    public RewardPagerNew(Context context) {
        super(context);
    }


    @Override
    public RESORDER getType() {
        return RESORDER.NEW;
    }

}
