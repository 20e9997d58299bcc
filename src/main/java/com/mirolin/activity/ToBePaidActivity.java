/*
 * Shows the user's unpaid orders and lets each one be paid or cancelled. onCreate builds the
 * views, then initData wires an adapter to the shared list and calls loadOrderList, which posts to
 * the order-list endpoint and rebuilds the list from the JSON reply. Row buttons reach the adapter
 * listener with a position into that list. The pay button asks for confirmation and opens
 * PayActivity for that order, and the cancel button asks for confirmation and calls CancelOrder,
 * which removes the row on success. Both requests share the utils client and the params field, and
 * each shows a progress dialog until its callback runs.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolin.adapter.SuperOrderAdapter;
import com.mirolin.bean.LOrder;
import com.mirolin.bean.Order;
import com.mirolin.utils.DensityUtil;
import com.mirolin.utils.SPFTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToBePaidActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.listview)
    ListView listview;
    /**
     * The adapter is given this same list object, so it is only ever cleared, filled or trimmed in
     * place and then followed by notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    protected List<LOrder> list;
    private SuperOrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData uses the injected listview.
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_to_be_paid);
        // Fills the @ViewInject fields and binds the @OnClick method; the views are null before
        // this call.
        ViewUtils.inject(this);
        title.setText("待付款");
    }

    private void initData() {
        // The client is created here, before loadOrderList and CancelOrder, which both send
        // through it.
        utils = new HttpUtils();
        list = new ArrayList<>();
        adapter = new SuperOrderAdapter(list, context);
        // The listener is attached before the list is shown, so row buttons are live from the
        // first draw.
        initAdapterListener();
        listview.setAdapter(adapter);
        listview.setDivider(new ColorDrawable(Color.WHITE));
        // dip2px turns 10 dp into pixels, so the white gap between orders keeps the same physical
        // size on any screen density.
        listview.setDividerHeight(DensityUtil.dip2px(context, 10));
        loadOrderList();
    }

    private void initAdapterListener() {
        adapter.setOnclickListener(new SuperOrderAdapter.onClickListener() {

            @Override
            public void onFinishClick(int position) {
                // Paying needs an explicit confirmation; the negative button has a null listener,
                // so it only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示信息!");
                builder.setMessage("是否确认支付？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("subject", "测试");
                        intent.putExtra("body", "测试");
                        // position indexes the same list the adapter draws, so the price and order
                        // number belong to the tapped row; reality_price is the amount passed on.
                        intent.putExtra("price", list.get(position).getReality_price());
                        intent.putExtra("order_no", list.get(position).getOrder_no());
                        context.startActivity(intent);
                    }
                });
                builder.create().show();
            }

            @Override
            public void onComfirmClick(int position) {

            }

            @Override
            public void onCancelClick(int position) {
                // Cancelling also needs confirmation before any request is sent.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示信息!");
                builder.setMessage("是否取消该订单？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button reaches the server; the row is removed later,
                        // in CancelOrder's success callback.
                        CancelOrder(position);
                    }
                });
                builder.create().show();
            }
        });
    }

    @OnClick(R.id.btn_back)
    private void back(View v) {
        finish();
    }

    private HttpUtils utils;
    /**
     * Shared by both requests and replaced on each call, so it holds only the latest request's
     * body.
     */
    private RequestParams params;

    /**
     * 订单列表
     */
    public void loadOrderList() {
        // Emptied before the request; the adapter is not notified until the reply is parsed.
        list.clear();
        String url = Constant.ORDER_LIST;
        params = new RequestParams();
        // The client number is read from stored preferences; p is fixed at 1, so only the first
        // page is requested.
        params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
        params.addBodyParameter("type", "1");//待付款
        params.addBodyParameter("p", "1");
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                CloseProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CloseProgressDialog();
                // Cleared again so that a reply arriving after other changes replaces the list
                // instead of appending to it.
                list.clear();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String returnCode = object.getString("returnCode");
                    // Only returnCode "1" carries an order array; any other code puts a message in
                    // returnNote, which is shown as a toast.
                    if (returnCode.equals("1")) {
                        JSONArray returnNote = object.getJSONArray("returnNote");
                        for (int i = 0; i < returnNote.length(); i++) {
                            LOrder lorder = new LOrder();
                            JSONObject obj = (JSONObject) returnNote.get(i);
                            // Each entry splits into a basic object with the order totals and a
                            // list array with its print items; getString throws JSONException on
                            // any missing key, which ends parsing and is only printed.
                            JSONObject basic = obj.getJSONObject("basic");
                            String order_no = basic.getString("order_no");
                            String order_status = basic.getString("order_status");
                            String business_name = basic.getString("business_name");
                            String business_no = basic.getString("business_no");
                            String time = basic.getString("time");
                            String count_price = basic.getString("count_price");
                            String delivery_price = basic.getString("delivery_price");
                            String discount_price = basic.getString("discount_price");
                            String reality_price = basic.getString("reality_price");
                            lorder.setBusiness_name(business_name);
                            lorder.setOrder_no(order_no);
                            lorder.setCount_price(count_price);
                            lorder.setDelivery_price(delivery_price);
                            lorder.setDiscount_price(discount_price);
                            lorder.setReality_price(reality_price);
                            lorder.setOrder_status(order_status);
                            lorder.setTime(time);
                            lorder.setBusiness_no(business_no);
                            List<Order> olist = new ArrayList<>();
                            JSONArray list1 = obj.getJSONArray("list");
                            for (int j = 0; j < list1.length(); j++) {
                                JSONObject ob = (JSONObject) list1.get(j);
                                String requirements = ob.getString("requirements");
                                String print_number = ob.getString("print_number");
                                String price1 = ob.getString("price");
                                String print_type = ob.getString("print_type");
                                String page_number = ob.getString("page_number");
                                String file_name = ob.getString("file_name");
                                String type_name = ob.getString("type_name");
                                String file_type = ob.getString("file_type");
                                // type stays "pdf" unless file_type is "1". For example, file_type
                                // "2" takes its name from lby_name and keeps type "pdf", while "1"
                                // reads both file_name and type.
                                String type = "pdf";
                                // file_type picks the field that holds the display name; a value
                                // other than 1, 2 or 3 keeps the file_name already read.
                                if (file_type.equals("1")) {//文件
                                    file_name = ob.getString("file_name");
                                    type = ob.getString("type");
                                } else if (file_type.equals("2")) {
                                    file_name = ob.getString("lby_name");
                                } else if (file_type.equals("3")) {
                                    file_name = ob.getString("cllt_name");
                                }
                                Order order = new Order();
                                order.setName(file_name);
                                order.setPrice(price1);
                                order.setType(type);
                                order.setPaper(type_name);
                                order.setPage(page_number);
                                order.setRequirements(requirements);
                                order.setCopies(print_number);
                                order.setPager_int(print_type);
                                olist.add(order);
                            }
                            lorder.setOlist(olist);
                            list.add(lorder);
                        }
                        // Called once after every order is added, so the list view redraws a
                        // single time.
                        adapter.notifyDataSetChanged();
                    } else {
                        showShortToast(object.getString("returnNote"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * position is the row index at the moment cancel was tapped; the request identifies the order
     * by its order_no.
     */
    void CancelOrder(final int position) {
        String url = Constant.ORDER_DELETEORDER;
        params = new RequestParams();
        params.addBodyParameter("order_no", list.get(position).getOrder_no());
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                CloseProgressDialog();
                System.out.println("onFailure " + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CloseProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The server's returnNote is shown as a toast in both branches; only
                    // returnCode "1" changes the list.
                    if (object.getString("returnCode").equals("1")) {
                        Toast.makeText(context, object.getString("returnNote"), Toast.LENGTH_SHORT).show();
                        // Removes just the cancelled row locally instead of reloading the whole
                        // list.
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, object.getString("returnNote"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
