/*
 * Collects print options for one file passed in the launching Intent under "file" and turns them
 * into an Order appended to Constant.olist. initDate fills the header from the MFile, works out
 * the page count and posts to Constant.ORDER_PRINTSTYLE. The reply fills both the paper spinner
 * and the arr name-to-type table. The plus and minus buttons step the copy count in et_value.
 * btn_next checks the page range against tempPage, builds the Order, opens PrintOrderActivity and
 * finishes, and it refuses to run until arr has been filled by a successful reply.
 */
package com.mirolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirolin.application.Constant;
import com.mirolin.bean.MFile;
import com.mirolin.bean.Order;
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

/**
 * 打印信息显示设置页面
 *
 */
public class PrintSetting extends BaseActivity {
	@ViewInject(R.id.iv_image)
	ImageView iv_image;

	@ViewInject(R.id.et_startpager)
	EditText et_startpager;

	@ViewInject(R.id.et_endpager)
	EditText et_endpager;

	@ViewInject(R.id.tv_title)
	TextView title;

	@ViewInject(R.id.tv_size)
	TextView tv_size;

	@ViewInject(R.id.tv_page)
	TextView tv_page;

	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.spinner)
	Spinner spinner;

	@ViewInject(R.id.zd_spinner)
	Spinner zd_spinner;

	private ArrayAdapter<String> adapter;
	private HttpUtils utils;
	private RequestParams params;
	private List<String> list;
	private MFile mfile;

	@ViewInject(R.id.et_value)
	EditText et_value;

	@ViewInject(R.id.add)
	TextView add;

	@ViewInject(R.id.reduce)
	TextView reduce;

	@ViewInject(R.id.et_note)
	EditText et_note;

	/**
	 * Rows of {name, type} from the paper-type reply, index-aligned with the spinner entries;
	 * stays null until a reply with returnCode "1" arrives, which btn_next checks before doing
	 * anything else.
	 */
	private String arr[][];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initDate();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_printsetting);
		ViewUtils.inject(this);
		title.setText("打印设置");
	}

	private void initDate() {
		utils = new HttpUtils();
		list = new ArrayList<String>();

		initProgressDialog("数据加载中...");
		
		// The caller must put an MFile under "file"; if it is absent, getSerializableExtra returns
		// null and the getName call below throws.
		mfile = (MFile) getIntent().getSerializableExtra("file");
		tv_name.setText(mfile.getName()+"."+mfile.getType());
		tv_size.setText(mfile.getSize());
		// Types other than jpg, pdf and word leave the layout's default image in place.
		switch (mfile.getType()) {
		case "jpg":
			iv_image.setImageResource(R.drawable.file_jpg);
			break;

		case "pdf":
			iv_image.setImageResource(R.drawable.file_pdf);
			break;

		case "word":
			iv_image.setImageResource(R.drawable.file_word);
			break;
		}
		// Defaults to 1 page when the file reports no page count, either empty or the literal text
		// "null"; any other text goes through parseInt.
		tempPage = 1;
		if (!TextUtils.isEmpty(mfile.getPages()) && !mfile.getPages().equals("null")) {
			tempPage = Integer.parseInt(mfile.getPages());
		} 
		tv_page.setText("共 " + tempPage + "页");

		loadPrintType();//加载纸张大小及类型
	}

	/**
	 * Total page count of the file, used in btn_next as the upper bound for the end page.
	 */
	private int tempPage;

	private void initEvent() {

	}

	// 加号
	@OnClick(R.id.add)
	private void add(View v) {
		setValue(true);
	}

	// 减号
	@OnClick(R.id.reduce)
	private void reduce(View v) {
		setValue(false);
	}

	/**
	 * Steps the copy count by one; an empty field counts as 0 and decrementing stops at 0, so
	 * minus on "0" stays "0" while plus on "3" gives "4".
	 */
	private void setValue(Boolean add) {
		String value;
		value = et_value.getText().toString();
		int v = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
		if (add) {
			v++;
		} else {
			if (v > 0)
				v--;
		}
		et_value.setText(v + "");

	}

	/**
	 * 加载打印纸张类型
	 */
	private void loadPrintType() {
		params = new RequestParams();
		utils.send(HttpRequest.HttpMethod.POST, Constant.ORDER_PRINTSTYLE, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CloseProgressDialog();
				showShortToast(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();

				// Cleared first so names from an earlier reply are not kept alongside the new
				// ones.
				list.clear();

				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.getString("returnCode").equals("1")) {
						JSONArray arr_json = obj.getJSONArray("returnNote");

						// Sized from the reply so row i pairs list entry i, the spinner label,
						// with the type code later sent as pager_int.
						arr = new String[arr_json.length()][2];
						for (int i = 0; i < arr_json.length(); i++) {
							JSONObject new_arr = (JSONObject) arr_json.get(i);
							String name = new_arr.getString("name");
							String type = new_arr.getString("type");
							list.add(name);
							arr[i][0] = name;
							arr[i][1] = type;
						}
						adapter = new ArrayAdapter<String>(PrintSetting.this,
								android.R.layout.simple_list_item_1,
								list.toArray(new String[list.size()]));
						spinner.setAdapter(adapter);
					} else { // 失败
						showShortToast(obj.getString("returnNote"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 返回
	@OnClick(R.id.btn_back)
	public void btn_back(View v) {
		finish();
	}

	@OnClick(R.id.btn_next)
	private void btn_next(View v) {
		if (arr == null) {
			showShortToast("纸张类型未加载！");
			return;
		}
		// Falls back to "1" if no row's name matches the selected spinner text; with duplicate
		// names the last match wins.
		String pager_int = "1";
		for (int i = 0; i < arr.length; i++) {
			if (arr[i][0].equals(spinner.getSelectedItem())) {
				pager_int = arr[i][1];
			}
		}

		String endpager = et_endpager.getText().toString().trim();
		String startpager = et_startpager.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		String count = et_value.getText().toString().trim();
		if (TextUtils.isEmpty(startpager) || TextUtils.isEmpty(endpager)) {
			showShortToast("输入页数不符合规范！");
			return;
		}
		if (TextUtils.isEmpty(count)) {
			showShortToast("输入份数不符合规范！");
			return;
		}
		int start = Integer.valueOf(startpager);
		int end = Integer.valueOf(endpager);
		// page is the span minus one; e.g. start 3 and end 7 give 4, and the Order records 5
		// pages.
		int page = end - start;
		
		// Only the end page is compared with the file's page count; a start above the end is
		// caught below through page < 0, and a start of 0 by start > 0.
		if (end>tempPage) {
			showShortToast("输入页数超过最大页数！");
		}else{
			if (page >= 0 && start > 0) {
				Order pmodel = new Order();
				pmodel.setFile_id(mfile.getFid());
				pmodel.setName(mfile.getName());
				pmodel.setType(mfile.getType());
				pmodel.setPaper(spinner.getSelectedItem()+"");
				pmodel.setPage(page + 1+"");
				pmodel.setRequirements(note);
				pmodel.setCopies(count);
				pmodel.setZd(zd_spinner.getSelectedItem()+"");
				pmodel.setPager_int(pager_int+"");
				pmodel.setFiletype(mfile.getFile_type());
				
				Intent intent = new Intent(this, PrintOrderActivity.class);
				startActivity(intent);
				
				Constant.olist.add(pmodel);
				finish();
			}else {
				showShortToast("输入页数不符合规范！");
			}
		}

	}

}
