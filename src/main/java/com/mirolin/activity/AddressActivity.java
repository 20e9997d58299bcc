/*
 * Shows the signed-in client's delivery addresses. It POSTs the stored client_no, parses the
 * returnNote array into the list the adapter renders, and lets the user pick or open an address.
 * Tapping an address returns it to the caller when the printOrder extra is present, and otherwise
 * opens its detail screen. Opening a detail or adding a new address uses request code 1, and any
 * result for that code triggers a fresh load. onCreate runs view injection first, then data setup,
 * then listeners, because the adapter and listeners need the injected views.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolin.adapter.AddressAdapter;
import com.mirolin.bean.Address;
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

public class AddressActivity extends BaseActivity{

	@ViewInject(R.id.lv_address)ListView lv_address;
	@ViewInject(R.id.tv_title)TextView title;
	
	private AddressAdapter adapter;
	private List<Address> list;
	private Context context;
	//为"printOrder"时，点击地址后将其作为结果返回给调用界面，否则进入地址详情
	private String printOrder;
	private HttpUtils utils;
	private RequestParams params;
	/**
	 * Result code sent back with the chosen address under the "Address" extra, so callers must
	 * test for 1000 rather than RESULT_OK.
	 */
	public static final int RESULT_CODE_1 = 1000;
	/**
	 * Shared by the detail screen and the new-address screen, so a return from either one reloads
	 * the list in onActivityResult.
	 */
	private int requestCode = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}
	private void initView() {
		setContentView(R.layout.activity_address);
		ViewUtils.inject(this);
		title.setText("收货地址");
	}
	private void initData() {
		context = this;
		utils = new HttpUtils();
		// This is the only place the dialog is created. CloseProgressDialog discards it, so
		// reloads after the first response run with no visible dialog.
		initProgressDialog("正在加载数据");
		printOrder = getIntent().getStringExtra("printOrder");
		list = new ArrayList<Address>();
		adapter = new AddressAdapter(this, list);
		lv_address.setAdapter(adapter);
		loadData();
	}
	private void loadData() {
		String owner = SPFTool.getString(context, "client_no");
		params = new RequestParams();
		params.addBodyParameter("owner", owner);
		utils.send(HttpRequest.HttpMethod.POST, Constant.RECEIVE_LIST, params, new RequestCallBack<String>() {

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
				// Cleared before parsing so a reload replaces the entries instead of appending to
				// them. A returnCode other than "1" leaves the list empty, and the empty list is
				// still shown.
				list.clear();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if(obj.getString("returnCode").equals("1")){
						JSONArray array = obj.getJSONArray("returnNote");
						for(int i=0; i<array.length(); i++){
							JSONObject object = (JSONObject) array.get(i);
							String id = object.getString("id");
							String name = object.getString("name");
							String school = object.getString("school");
							String telephone = object.getString("telephone");
							String address = object.getString("address");
							String status = object.getString("status");
							// Only the exact status "on" marks the address as selected; for
							// example "off" or "ON" gives false.
							list.add(new Address(id, name, school, telephone, address, status.equals("on")));
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	private void initEvent() {
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(printOrder!=null&&printOrder.equals("printOrder")){
					Intent intent = new Intent();  
					Bundle bundle=new Bundle();
					bundle.putSerializable("Address", list.get(position));  
					intent.putExtras(bundle);
					setResult(RESULT_CODE_1, intent);		
					finish();
				}else{
					Intent intent = new Intent(context, DetailAddressActivity.class);
					// The selected flag travels as "moren" together with the id. The screen is
					// started for a result, so coming back triggers a reload.
					intent.putExtra("moren", list.get(position).isSelected());
					intent.putExtra("id", list.get(position).getId());
					startActivityForResult(intent, requestCode);
				}
			}
		});
	}
	@OnClick(R.id.tv_back) private void back(View v){
		finish();
	}
	@OnClick(R.id.btn_add_new_address) private void addNewAddress(View v){
		Intent intent = new Intent(this, NewDetailAddressActivity.class);
		startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any result code, including a cancelled return, as long as the request code
		// matches.
		if(requestCode == this.requestCode){
			// 重新加载数据
			loadData();
		}
	}

}
