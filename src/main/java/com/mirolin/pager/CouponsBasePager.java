/*
 * Builds one coupon page from a shared layout holding a list, an empty-state block and a
 * more-coupons block; subclasses choose which of them are visible. The constructor calls initView,
 * then initEvent, then initData, so initData can rely on views and listeners already being set.
 */
package com.mirolin.pager;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mirolin.activity.CouponsActivity;

import net.xy360.R;

public class CouponsBasePager {

    public  CouponsActivity context;

    public  ImageView iv_get_coupons;
    public  LinearLayout ll;
    public  LinearLayout ll_more_coupons;

    protected ListView listview;

    private View root;
    public CouponsBasePager (CouponsActivity context){
        this.context=context;
        initView();
        initEvent();
        initData();
    }

    public void initData(){

    }
    /**
     * Every view field used by subclasses is assigned here, so overrides must call super first.
     */
    public void initView(){
        root = View.inflate(context, R.layout.basepager_coupons,null);
        listview=(ListView) root.findViewById(R.id.listview);
        ll=(LinearLayout) root.findViewById(R.id.ll);
        ll_more_coupons=(LinearLayout) root.findViewById(R.id.ll_more_coupons);
        iv_get_coupons=(ImageView) root.findViewById(R.id.iv_get_coupons);
    }

    public void initEvent(){
        // The get-coupon button only shows a centred toast.
        iv_get_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(context, "获取优惠券", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    public void switchPage(int position){

    }

    public View getRoot(){
        return root;
    }


}
