/*
 * Shows a list of Store records as single-choice rows, each with a name, picture, distance, print
 * style, price and radio button. clickPosition holds the index of the one chosen row. Checking a
 * row's radio button stores that row's index and calls notifyDataSetChanged, and each following
 * getView checks only the row at that index, which unchecks the row chosen before. The chosen
 * state and the store's isDefault flag together decide which marker icons show and what color the
 * top and bottom line views get. The detail text opens StoreDetailActivity for the store, and
 * getClickPosition lets the caller read the choice.
 */
package com.mirolin.adapter;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolin.activity.StoreDetailActivity;
import com.mirolin.bean.Store;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

public class StoreAdapter extends BaseAdapter {

    private Context context;
    private List<Store> list = new ArrayList<Store>();
    /**
     * Index into list of the chosen row; -1 means none, and no row's radio button is checked while
     * it holds -1.
     */
    int clickPosition = -1;

    public StoreAdapter(Context context, List<Store> list) {
        this.context = context;
        // The caller's list is kept by reference, replacing the empty ArrayList set at the field.
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns -1 until a radio button has been checked, otherwise the index of the row checked
     * last.
     */
    public int getClickPosition(){
        return clickPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Store store = list.get(position);
        Holder holder;
        if(convertView==null){
            holder=new Holder();
            convertView=View.inflate(context, R.layout.listitem_store, null);
            holder.v_line_top = convertView.findViewById(R.id.v_line_top);
            holder.v_line_buttom = convertView.findViewById(R.id.v_line_buttom);
            holder.iv_store_choose = (ImageView) convertView.findViewById(R.id.iv_store_choose);
            holder.iv_store_default = (ImageView) convertView.findViewById(R.id.iv_store_default);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_print_style = (TextView) convertView.findViewById(R.id.tv_print_style);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_yuan = (TextView) convertView.findViewById(R.id.tv_yuan);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_store_detail = (TextView) convertView.findViewById(R.id.tv_store_detail);
            holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }

        holder.tv_store_name.setText(store.getBusiness_name());
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        // The picture URL is Constant.AVATAR followed by the store's business_pic, and the default
        // avatar shows while it loads and when loading fails.
        loader.displayImage(Constant.AVATAR+store.getBusiness_pic(), holder.iv_image,options);
        holder.tv_address.setText(store.getDistance() + "km");
        holder.tv_print_style.setText(store.getPrint_style());
        holder.tv_price.setText(store.getPrice() + "元");
        holder.tv_store_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StoreDetailActivity.class);
                // NEW_TASK lets startActivity run even when the context given to the adapter is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("business_no",  store.getStore_no());
                context.startActivity(intent);
            }
        });
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
            }
        });

        final int rowPosition = position;

        // The listener is replaced before setChecked below. On a recycled row the state change
        // then reaches this row's listener, not the one bound for the row it showed before, which
        // would store a stale index.
        holder.rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a check is acted on; the uncheck that setChecked(false) causes on other
                    // rows leaves clickPosition unchanged.
                    if (isChecked) {
                        clickPosition = rowPosition;
                        // Redraws every row so that the comparison below unchecks the radio button
                        // of the previously chosen row.
                        notifyDataSetChanged();
                    }
            }
        });

        if (clickPosition == position) {
            holder.rb.setChecked(true);
        } else {
            holder.rb.setChecked(false);
        }

        // Each of the four cases below sets both icons and both line colors, so nothing carries
        // over from a recycled row. For example, a chosen default store shows both icons, and the
        // default color overrides the choose color set just before it.
        if (holder.rb.isChecked()) {
            holder.iv_store_choose.setVisibility(View.VISIBLE);
            holder.iv_store_default.setVisibility(View.GONE);
            holder.v_line_top.setBackgroundResource(R.color.test_store_choose);
            holder.v_line_buttom.setBackgroundResource(R.color.test_store_choose);
            if (store.isDefault()) {
                holder.iv_store_default.setVisibility(View.VISIBLE);
                holder.v_line_top.setBackgroundResource(R.color.test_store_default);
                holder.v_line_buttom.setBackgroundResource(R.color.test_store_default);
            }
        } else {
            if (store.isDefault()) {
                holder.iv_store_choose.setVisibility(View.GONE);
                holder.iv_store_default.setVisibility(View.VISIBLE);
                holder.v_line_top.setBackgroundResource(R.color.test_store_default);
                holder.v_line_buttom.setBackgroundResource(R.color.test_store_default);
            }else{
                holder.iv_store_choose.setVisibility(View.GONE);
                holder.iv_store_default.setVisibility(View.GONE);
                holder.v_line_top.setBackgroundResource(R.color.white);
                holder.v_line_buttom.setBackgroundResource(R.color.white);
            }
        }

        return convertView;
    }

    class Holder {
        private View v_line_top;
        private View v_line_buttom;
        private ImageView iv_store_choose;
        private ImageView iv_store_default;
        private ImageView iv_image;
        private TextView tv_store_name;
        private TextView tv_print_style;
        private TextView tv_price;
        private TextView tv_yuan;
        private TextView tv_address;
        private TextView tv_store_detail;
        private TextView tv_cancel;
        private RadioButton rb;

    }
}
