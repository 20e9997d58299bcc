/*
 * Renders combined orders (LOrder) as rows, using the list and context kept by MyBaseAdapter. Each
 * row shows the shop name, the time and four price fields. It then fills its ll_order container
 * with one freshly inflated listitem_order view per Order in the LOrder's olist. The order status
 * string decides which of four action views show. Taps on cancel, pay and confirm go with the row
 * position to the onClickListener set through setOnclickListener, which has to be set before those
 * views are tapped, while a tap on the shop name opens StoreDetailActivity directly.
 */
package com.mirolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolin.activity.StoreDetailActivity;
import com.mirolin.bean.LOrder;
import com.mirolin.bean.Order;

import java.util.List;

import net.xy360.R;

public class SuperOrderAdapter extends MyBaseAdapter<LOrder> {

    public SuperOrderAdapter(List<LOrder> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Child views are looked up once per new row and kept in the ViewHolder set as the
            // tag.
            convertView = View.inflate(context,
                    R.layout.listitem_all_order, null);
            holder.tv_businessname = (TextView) convertView.findViewById(R.id.tv_businessname);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_paymoney = (TextView) convertView.findViewById(R.id.tv_paymoney);
            holder.ll_order= (LinearLayout) convertView.findViewById(R.id.ll_order);
            holder.tv_all_money= (TextView) convertView.findViewById(R.id.tv_all_money);
            holder.tv_count_money= (TextView) convertView.findViewById(R.id.tv_count_money);
            holder.tv_yunfei= (TextView) convertView.findViewById(R.id.tv_yunfei);
            holder.tv_cancel_order = (TextView) convertView.findViewById(R.id.tv_cancel_order);
            holder.tv_pay_finish = (TextView) convertView.findViewById(R.id.tv_pay_finish);
            holder.tv_comfirm_order= (TextView) convertView.findViewById(R.id.tv_comfirm_order);
            holder.tv_order_finished = (TextView) convertView.findViewById(R.id.tv_order_finished);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.ll_order.removeAllViews();  //设置前清空子View，否则在添加的时候会出现重复添加或位置不正确的问题
        }

        LOrder lOrder=list.get(position);
        String order_status = list.get(position).getOrder_status();
        holder.tv_businessname.setText(lOrder.getBusiness_name());
        holder.tv_time.setText(lOrder.getTime());
        // Each amount is shown after the ¥ sign and a space, e.g. a reality price of 12.5 shows as
        // ¥ 12.5.
        holder.tv_paymoney.setText("\u00a5 "+lOrder.getReality_price());
        holder.tv_all_money.setText("\u00a5 "+lOrder.getCount_price());
        holder.tv_count_money.setText("\u00a5 "+lOrder.getDiscount_price());
        holder.tv_yunfei.setText("\u00a5 "+lOrder.getDelivery_price());

        // One sub-row per Order is built on every bind. Because ll_order is emptied above for
        // recycled rows, a row with three orders always ends up with exactly three children.
        List<Order> olist=lOrder.getOlist();
        for (int i =0;i<olist.size();i++){
            Order order=olist.get(i);
            View view=View.inflate(context, R.layout.listitem_order, null);
            ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_paper = (TextView) view.findViewById(R.id.tv_paper);
            TextView tv_page = (TextView) view.findViewById(R.id.tv_page);
            ImageView iv_state = (ImageView) view.findViewById(R.id.iv_state);
            TextView tv_copies = (TextView) view.findViewById(R.id.tv_copies);
            // The file name is rebuilt from the name and the type, e.g. report and pdf give
            // report.pdf.
            tv_name.setText(order.getName()+"."+order.getType());
            tv_page.setText(order.getPage());
            tv_copies.setText(order.getCopies() + "份");
            tv_paper.setText(order.getPaper());
            // Only pdf, jpg and word pick a file icon. Any other type keeps the image that the
            // listitem_order layout gives iv_image, since each sub-row is freshly inflated.
            switch (order.getType()){
                case "pdf":
                    iv_image.setImageResource(R.drawable.file_pdf);
                    break;
                case "jpg":
                    iv_image.setImageResource(R.drawable.file_jpg);
                    break;
                case "word":
                    iv_image.setImageResource(R.drawable.file_word);
                    break;
                default:
                    break;
            }

            // Sub-rows are appended in olist order.
            holder.ll_order.addView(view);
        }

        // A null status, the two-space status, or any status not listed shows no button, so a
        // recycled row does not keep the buttons of the order it showed before.
        holder.tv_cancel_order.setVisibility(View.GONE);
        holder.tv_pay_finish.setVisibility(View.GONE);
        holder.tv_comfirm_order.setVisibility(View.GONE);
        holder.tv_order_finished.setVisibility(View.GONE);
        // A null status skips the switch, because a switch on a null String would throw.
        if (order_status != null) {
            switch (order_status) {
                // Each listed case sets all four views explicitly, and status 1 is the only one
                // that shows two at once, cancel and pay.
                case "1":  //未支付
                    holder.tv_cancel_order.setVisibility(View.VISIBLE);
                    holder.tv_pay_finish.setVisibility(View.VISIBLE);
                    holder.tv_comfirm_order.setVisibility(View.GONE);
                    holder.tv_order_finished.setVisibility(View.GONE);
                    break;
                case "3": //送货中
                    holder.tv_cancel_order.setVisibility(View.GONE);
                    holder.tv_pay_finish.setVisibility(View.GONE);
                    holder.tv_comfirm_order.setVisibility(View.VISIBLE);
                    holder.tv_order_finished.setVisibility(View.GONE);
                    break;
                case "4": //订单已完成
                    holder.tv_cancel_order.setVisibility(View.GONE);
                    holder.tv_pay_finish.setVisibility(View.GONE);
                    holder.tv_comfirm_order.setVisibility(View.GONE);
                    holder.tv_order_finished.setVisibility(View.VISIBLE);
                    break;
                case "  ":   //订单未生成
                    break;
                default:
                    break;
            }
        }

        // Listeners are set again on each bind so that a recycled row reports its current
        // position.
        final int tempPosition=position;
        holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {   //取消订单
            @Override
            public void onClick(View view) {
                onclick.onCancelClick(tempPosition);
            }
        });

        holder.tv_pay_finish.setOnClickListener(new View.OnClickListener() {   //付款
            @Override
            public void onClick(View view) {
                onclick.onFinishClick(tempPosition);
            }
        });

        holder.tv_comfirm_order.setOnClickListener(new View.OnClickListener() {   //确认订单
            @Override
            public void onClick(View view) {
                onclick.onComfirmClick(tempPosition);
            }
        });

        holder.tv_businessname.setOnClickListener(new View.OnClickListener() {   //进入印店详情
            @Override
            public void onClick(View view) {
                // The business number is read from list when the tap happens, so it comes from
                // whatever LOrder sits at that index at that moment.
                Intent intent=new Intent(context, StoreDetailActivity.class);
                intent.putExtra("business_no",list.get(tempPosition).getBusiness_no());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * A single callback receiver shared by all rows, set through setOnclickListener.
     */
    onClickListener onclick;
    public void setOnclickListener(onClickListener onclick){
        this.onclick=onclick;
    }
    /**
     * Each method receives the adapter position of the row whose cancel, pay or confirm view was
     * tapped.
     */
    public interface onClickListener{
        public void onCancelClick(int position);
        public void onFinishClick(int position);
        public void onComfirmClick(int position);
    }

    /**
     * Holds a row's looked-up views; ll_order is the container that receives the per-Order
     * sub-rows.
     */
    class ViewHolder{
        private TextView tv_businessname;
        private TextView tv_time;
        private TextView tv_paymoney;
        private LinearLayout ll_order;
        private TextView tv_all_money;
        private TextView tv_count_money;
        private TextView tv_yunfei;
        private TextView tv_cancel_order;
        private TextView tv_pay_finish;
        private TextView tv_comfirm_order;
        private TextView tv_order_finished;
    }

}
