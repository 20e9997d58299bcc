/*
 * Lists the items of the shop given by the "business_no" extra in a grid titled from "store_name",
 * and opens BookReviewActivity for the tapped item. The adapter is bound to an empty list before
 * the request. The asynchronous success callback refills that same list and then notifies the
 * adapter. A tap uses its grid position to index the list and passes that item's id as the "id"
 * extra that BookReviewActivity reads.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mirolin.adapter.BookAdapter;
import com.mirolin.bean.Book;
import com.lidroid.xutils.BitmapUtils;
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

public class BookStoreActivity extends BaseActivity {
	private Context context;
	@ViewInject(R.id.gv_book)
	GridView gv_book;
	@ViewInject(R.id.tv_title)
	TextView title;
	private BitmapUtils bitmapUtils;
	private BookAdapter adapter;
	private HttpUtils utils;
	private RequestParams params;
	/**
	 * Handed to the adapter in initData. The callback clears and refills this same object rather
	 * than replacing it.
	 */
	private List<Book> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.activity_book_store);
		ViewUtils.inject(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		context = this;
		Intent intent = getIntent();
		String business_no = intent.getStringExtra("business_no");
		String store_name = intent.getStringExtra("store_name");
		// If store_name is absent, string concatenation puts "null" in front of the suffix.
		title.setText(store_name + "闪印库");

		list = new ArrayList<Book>();

		initProgressDialog("正在加载数据...");
		adapter = new BookAdapter(this, list);
		// Attached while the list is still empty, so the grid shows nothing until the response
		// arrives.
		gv_book.setAdapter(adapter);
		// 联网加载数据
		params = new RequestParams();
		params.addBodyParameter("business_no", business_no);
		utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, Constant.STORE_LIGHTNING, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						// Cleared before parsing, so a response with a code other than "1" leaves
						// the grid empty.
						list.clear();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String code = obj.getString("returnCode");

							if (code.equals("1")) {
								JSONArray json_array = obj.getJSONArray("returnNote");
								for (int i = 0; i < json_array.length(); i++) {
									JSONObject obj2 = (JSONObject) json_array.get(i);
									// 标号
									String id = obj2.getString("id");
									// 名字
									String name = obj2.getString("name");
									// 图片
									String picture = obj2.getString("picture");
									// 作者
									String author = obj2.getString("author");
									// 价格
									String price = obj2.getString("price");
									// 出版社
									String publisher = obj2.getString("publisher");
									// 打印数
									String print_number = obj2.getString("print_number");
									// Arguments follow the Book constructor's order: id, name,
									// picture, author, price, publisher, print count.
									list.add(new Book(id, name, picture, author, price, publisher, print_number));
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed outside the try, so the grid refreshes even when parsing stops
						// partway; items added before the JSONException stay listed.
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		gv_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BookStoreActivity.this, BookReviewActivity.class);
				// position is used directly as an index into list, so the grid must show items in
				// list order.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@OnClick(R.id.btn_back)
	public void btn_back(View v) {
		finish();
	}

}
