/*
 * Shows a paged list of reward posts fetched by POST from the reward-list endpoint, with the sort
 * order chosen by the subclass through getType. initData builds the list and adapter and loads
 * page 1. Pull-to-refresh resets the page counter to 1, and load-more advances it. loadList clears
 * the rows for page 1 and appends parsed records on success. Tapping a row opens RewardActivity
 * with that record.
 */
package com.mirolin.pager;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirolin.activity.RewardActivity;
import com.mirolin.adapter.RewardAdapter;
import com.mirolin.bean.ReWard;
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
 * 悬赏Tab 栏
 */
public abstract class RewardBasePager extends BasePager implements XListView.IXListViewListener {

    /**
     * Backs the adapter and the click handler, so rows added or cleared here appear after
     * notifyDataSetChanged.
     */
    protected List<ReWard> plist;

    private HttpUtils utils;
    /**
     * A fresh object is built on every loadList call, so no parameters carry over from an earlier
     * page.
     */
    private RequestParams params;
    private RewardAdapter adapter;
    /**
     * Page counter for refresh and load-more, sent as a string; page 1 is the page that clears the
     * list.
     */
    int page = 1;

    // 参数的含义：1、全部排序 2、最新发帖 3、热门作者
    enum RESORDER {
        /**
         * 全部排序
         */
        ALL(1),
        /**
         * 最新发帖
         */
        NEW(2),
        /**
         * 热门作者
         */
        HOT(3);
        /**
         * Number sent as the type body parameter, e.g. HOT sends "3".
         */
        int state;

        RESORDER(int state) {
            this.state = state;
        }
    }

    public RewardBasePager(Context context) {
        super(context);

    }

    /**
     * Must run before any load: it creates the client, the list and the adapter, registers this
     * pager with the XListView, then requests page 1.
     */
    @Override
    public void initData() {
        utils = new HttpUtils();
        plist = new ArrayList<ReWard>();
        adapter = new RewardAdapter(context, plist);
        listview.setAdapter(adapter);
        listview.setXListViewListener(this);
        LoadRewardList("1");

    }

    @Override
    public void initEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, RewardActivity.class);
                // Subtracting one assumes one list row comes before the data rows, so position 1
                // maps to plist index 0.
                intent.putExtra("reward", plist.get(position - 1));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Only ALL requests every page. NEW and HOT send page "1" alone, so NEW called with "2" sends
     * nothing and leaves the list unchanged.
     */
    public void LoadRewardList(String page) {
        RESORDER type = getType();

        if (type == RESORDER.ALL) {
            loadList(type, page);
        } else {
            if (page.equals("1")) {
                loadList(type, "1");
            }
        }
    }

    public abstract RESORDER getType();

    @Override
    public void onRefresh() {
        // Going back to 1 makes loadList clear the old rows before the new first page arrives.
        page = 1;
        LoadRewardList(page + "");
        // Runs as soon as the request is queued; the reply comes later through the callback.
        onStopLoad();
    }

    @Override
    public void onLoadMore() {
        // Advances before the call, e.g. from 1 to 2, so the next page number is sent.
        page++;
        LoadRewardList(page + "");
        onStopLoad();
    }

    private void loadList(RESORDER type, String page) {
        // Page 1 replaces the list and other pages append; clearing before the request makes the
        // old rows vanish at once.
        if (page.equals("1")) {
            plist.clear();
            adapter.notifyDataSetChanged();
        }
        params = new RequestParams();
        params.addBodyParameter("type", type.state + "");
        params.addBodyParameter("p", page);
        params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));

        utils.send(HttpRequest.HttpMethod.POST, Constant.REWARD_REWARDLIST,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        CloseProgressDialog();
                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        CloseProgressDialog();
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String returnCode = object.getString("returnCode");
                            // returnCode "1" means returnNote is an array of records; any other
                            // code means it is a message, shown as a toast.
                            if (returnCode.equals("1")) {
                                JSONArray returnNote = object.getJSONArray("returnNote");
                                // Each element becomes one ReWard appended in server order.
                                // getString throws if a key is absent, which ends the loop in the
                                // catch below.
                                for (int i = 0; i < returnNote.length(); i++) {
                                    JSONObject obj = (JSONObject) returnNote.get(i);
                                    String id = obj.getString("id");
                                    String time = obj.getString("time");
                                    String nickname = obj.getString("nickname");
                                    String title = obj.getString("title");

                                    String head_portrait = obj.getString("head_portrait");
                                    String gender = obj.getString("gender");
                                    String content = obj.getString("content");
                                    String discuss_count = obj.getString("discuss_count");

                                    String money = obj.getString("money");
                                    String read = obj.getString("read");
                                    String picture = obj.getString("picture");
                                    String user_no = obj.getString("user_no");
                                    String parent_id = obj.getString("parent_id");
                                    ReWard reWard = new ReWard(content, discuss_count, gender, head_portrait, id, money, nickname, read, time, title, user_no, parent_id);
                                    reWard.setPicture(picture);
                                    plist.add(reWard);
                                }
                                // One notify after the whole batch.
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, object.getString("returnNote"), Toast.LENGTH_SHORT)
                                        .show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
