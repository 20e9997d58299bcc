/*
 * Runs one filtered order list: initData creates the HTTP client, the order list and its adapter,
 * then fetches page "1" for the filter the subclass returns from getType. Pull-to-refresh and
 * load-more step the page counter and call loadOrderList, which clears the list on page "1", posts
 * the request and appends the parsed orders. Adapter clicks start payment, or ask before
 * cancelling or confirming receipt; a successful cancel or confirm removes the row locally and
 * fires the shared refresh callback so sibling pagers reload.
 */
package com.mirolin.pager;

import com.mirolin.application.Constant;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Toast;

import com.mirolin.activity.PayActivity;
import com.mirolin.adapter.SuperOrderAdapter;
import com.mirolin.bean.LOrder;
import com.mirolin.bean.Order;
import com.mirolin.utils.DensityUtil;
import com.mirolin.utils.SPFTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类
 */
public abstract class OrderBasePager extends BasePager  implements XListView.IXListViewListener{

    /**
     * Backed by list, so changes to list only show after notifyDataSetChanged.
     */
    protected SuperOrderAdapter adapter;
    protected List<LOrder> list;

    /**
     * Assigned in initData, which runs inside the base constructor; these fields have no
     * initializers, so that value survives.
     */
    protected HttpUtils utils;
    protected RequestParams params;

    public OrderBasePager(Context context) {
        super(context);
    }

    /**
     * Runs from the BasePager constructor, before this class's field initializers and before any
     * refresh callback can be set, so refreshClick is still null during the first load.
     */
    @Override
    public void initData() {

        utils=new HttpUtils();

        list=new ArrayList<LOrder>();

        adapter=new SuperOrderAdapter(list,context);
        // initAdapterListener dereferences adapter, so it runs only after the adapter exists.
        initAdapterListener();
        listview.setAdapter(adapter);

        listview.setDivider(new ColorDrawable(Color.WHITE));
        // The divider is a 10 dp white gap, converted to pixels for the screen density.
        listview.setDividerHeight(DensityUtil.dip2px(context,10));
        listview.setXListViewListener(this);

        // The first load happens during construction, so every pager fetches at once when the host
        // builds them.
        loadList("1");
    }

    /**
     * Entry point used by the shared refresh callback; it takes the page as a string and adds this
     * pager's filter.
     */
    public void loadList(String page){
        loadOrderList(getType(),page);
    }

    public void initAdapterListener() {
        adapter.setOnclickListener(new SuperOrderAdapter.onClickListener() {

            @Override
            public void onFinishClick(int position) {
                // Payment gets the order's real price and order number; subject and body are fixed
                // text.
                Intent intent=new Intent(context,PayActivity.class);
                intent.putExtra("subject", "测试");
                intent.putExtra("body", "测试");
                intent.putExtra("price", list.get(position).getReality_price());
                intent.putExtra("order_no", list.get(position).getOrder_no());
                context.startActivity(intent);
                // startActivity returns at once, so every pager reloads while the payment screen
                // opens, not after payment ends.
                if (refreshClick != null) {
                    refreshClick.onRefreshClick();
                }
            }

            @Override
            public void onComfirmClick(final int position) {
                // The user is asked before any network call; the negative button has no listener,
                // so it only closes the dialog.
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("提示信息!");
                builder.setMessage("是否确认收货？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the row position captured at click time to look up the order
                        // number.
                        ComfirmOrder(position);

                    }
                });

                builder.create().show();
            }

            @Override
            public void onCancelClick(final int position) {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("提示信息!");
                builder.setMessage("是否取消该订单？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CancelOrder(position);
                    }
                });

                builder.create().show();
            }
        });
    }

     /**
      * Last page requested; its initializer runs after the base constructor, so it is 1 whatever
      * the initial load did.
      */
     protected int page = 1;

    @Override
    public void onRefresh() {
         // A refresh restarts paging, and loadOrderList clears the list because the page string is
         // "1".
         page=1;
        loadList(String.valueOf(page));
    }

    @Override
    public void onLoadMore() {
        // Pre-increments, so from page 1 the next request asks for "2", and page keeps that value
        // even if the request fails.
        loadList(String.valueOf(++page));
    }

    public void loadOrderList(RESORDER type,String page){
        // Only a first-page load replaces the list; other pages append to it. Notifying at once
        // empties the view while the request is in flight.
        if (page.equals("1")) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        params=new RequestParams();
        params.addBodyParameter("client_no",
                SPFTool.getString(context, "client_no"));
        // The server filter is the enum's number, e.g. WAITREC sends "3".
        params.addBodyParameter("type", type.state+"");
        params.addBodyParameter("p", page);

        utils.send(HttpRequest.HttpMethod.POST, Constant.ORDER_LIST, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

                showProgressDialog();

            }

            @Override
            public void onFailure(HttpException error, String message) {
                // Both failure and success stop the list's refresh and load-more indicators.
                CloseProgressDialog();
                onStopLoad();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                CloseProgressDialog();
                onStopLoad();

                try {
                    JSONObject object=new JSONObject(responseInfo.result);
                    String returnCode=object.getString("returnCode");
                    // Only returnCode "1" is handled; any other code leaves the list untouched and
                    // shows nothing.
                    if (returnCode.equals("1")) {

                        JSONArray returnNote=object.getJSONArray("returnNote");
                        for (int i = 0; i < returnNote.length(); i++) {
                            LOrder lorder=new LOrder();
                            JSONObject obj=(JSONObject) returnNote.get(i);
                            JSONObject basic=obj.getJSONObject("basic");

                            // getString throws JSONException when a key is absent, which ends
                            // parsing of the whole response.
                            String order_no=basic.getString("order_no");
                            String order_status=basic.getString("order_status");
                            String business_name=basic.getString("business_name");
                            String business_no=basic.getString("business_no");
                            String time=basic.getString("time");
                            String count_price=basic.getString("count_price");
                            String delivery_price=basic.getString("delivery_price");
                            String discount_price=basic.getString("discount_price");
                            // Each order's basic block carries its header and totals; its list
                            // array carries one entry per printed file.
                            String reality_price=basic.getString("reality_price");

                            lorder.setBusiness_name(business_name);
                            lorder.setOrder_no(order_no);
                            lorder.setCount_price(count_price);
                            lorder.setDelivery_price(delivery_price);
                            lorder.setDiscount_price(discount_price);
                            lorder.setReality_price(reality_price);
                            lorder.setOrder_status(order_status);
                            lorder.setTime(time);
                            lorder.setBusiness_no(business_no);


                            List<Order> olist=new ArrayList<Order>();

                            // Shadows the list field; the add below uses OrderBasePager.this.list
                            // to reach the field.
                            JSONArray list=obj.getJSONArray("list");

                            for (int j = 0; j < list.length(); j++) {

                                JSONObject ob=(JSONObject) list.get(j);
                                String requirements=ob.getString("requirements");
                                String print_number=ob.getString("print_number");

                                String price1=ob.getString("price");
                                String print_type=ob.getString("print_type");
                                String page_number=ob.getString("page_number");
                                String type_name=ob.getString("type_name");

                                String file_type=ob.getString("file_type");
                                String file_name=ob.getString("file_name");

                                // Name and type depend on file_type: "1" takes file_name and type,
                                // "2" takes lby_name and "3" cllt_name, both keeping type "pdf";
                                // any other value keeps file_name and "pdf".
                                String type="pdf";

                                if (file_type.equals("1")) {//云打印文件
                                    file_name=ob.getString("file_name");
                                    type=ob.getString("type");
                                }else if(file_type.equals("2")){
                                    file_name=ob.getString("lby_name");
                                }else if(file_type.equals("3")){
                                    file_name=ob.getString("cllt_name");
                                }

                                Order order=new Order();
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
                            // Orders are appended in response order after those of earlier pages.
                            OrderBasePager.this.list.add(lorder);

                        }
                        // One notify after the loop redraws the whole batch.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts the order number to the delete endpoint; on success the row at position is removed
     * locally and all pagers reload.
     */
    void CancelOrder(final int position) {

        params=new RequestParams();
        params.addBodyParameter("order_no", list.get(position).getOrder_no());

        utils.send(HttpRequest.HttpMethod.POST, Constant.ORDER_DELETEORDER, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

                showProgressDialog();

            }

            @Override
            public void onFailure(HttpException error, String message) {
                CloseProgressDialog();
                System.out.println("onFailure "+message);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CloseProgressDialog();

                try {
                    JSONObject object=new JSONObject(responseInfo.result);
                    String returnCode=object.getString("returnCode");
                    if (returnCode.equals("1")) {

                        // returnNote holds the message text on both success and failure, shown as
                        // a toast either way.
                        Toast.makeText(context, object.getString("returnNote"), Toast.LENGTH_SHORT).show();

                        // Removing before the reload makes the row vanish at once; the reload then
                        // rebuilds the list from page "1".
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        if (refreshClick != null) {
                            refreshClick.onRefreshClick();
                        }

                    }else {
                        Toast.makeText(context, object.getString("returnNote"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Same flow as CancelOrder, but against the confirm-receipt endpoint.
     */
    void ComfirmOrder(final int position) {

        params=new RequestParams();
        params.addBodyParameter("order_no", list.get(position).getOrder_no());

        utils.send(HttpRequest.HttpMethod.POST, Constant.ORDER_CONFIRMRECEIPT, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

                showProgressDialog();

            }

            @Override
            public void onFailure(HttpException error, String message) {
                CloseProgressDialog();
                System.out.println("onFailure "+message);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CloseProgressDialog();

                try {
                    JSONObject object=new JSONObject(responseInfo.result);
                    String returnCode=object.getString("returnCode");
                    if (returnCode.equals("1")) {

                        Toast.makeText(context, object.getString("returnNote"), Toast.LENGTH_SHORT).show();

                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        if (refreshClick != null) {
                            refreshClick.onRefreshClick();
                        }

                    }else {
                        Toast.makeText(context, object.getString("returnNote"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Order filters; state is the number sent as the "type" parameter, so ALL sends 5 and TOPAY
     * sends 1.
     */
    enum RESORDER{
        TOPAY(1),WAITSEND(2),WAITREC(3),FINISH(4),ALL(5),BACK(6);

        int state;
        RESORDER(int i){
            state=i;
        }
    }

    /**
     * Each subclass fixes its filter here, and loadList reads it on every request.
     */
    public abstract  RESORDER getType();

    /**
     * Set by the host after construction and null while initData runs, hence the null checks
     * before each call.
     */
    private OnRefreshClick refreshClick;
    public interface OnRefreshClick{
        void onRefreshClick();
    }
    public void setOnRefreshClick(OnRefreshClick refreshClick){
        this.refreshClick=refreshClick;
    }
}
