/*
 * Shows a list of provinces fetched from the server and, when one is tapped, opens the city picker
 * for that province. A successful city result is passed straight back to this screen's caller and
 * the screen closes. onCreate sets up the toolbar, binds listData to the adapter in initView, then
 * starts the request in initData. The response callback refills listData and notifies the adapter.
 */
package com.milevan.medex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetProvinceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectProvinceActivity extends BaseActivity implements View.OnClickListener {
	Toolbar mToolbar;
	ListView lv;
	SimpleAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter, so it must be changed in place
	 * (clear/add) and never replaced. Each row is a map with a single "province" key, which the
	 * adapter shows in tv_content.
	 */
	List<HashMap<String, String>> listData=new ArrayList<HashMap<String, String>>();
	BaseApplication mApplication;
	/**
	 * Tags the city-picker launch so onActivityResult can recognise its reply.
	 */
	public static final int REQUEST_CODE_SELECT_CITY=1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_province_city);
		this.mToolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// initView must run first, because the response callback started by initData writes
		// through the adapter that initView creates.
		this.initView();
		this.initData();
	}
	
	private void initView(){
		this.lv=(ListView) findViewById(R.id.lv);
		adapter=new SimpleAdapter(this, listData, R.layout.list_item_province_city_hospital, new String[]{"province"}, new int[]{R.id.tv_content});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes listData directly, because the adapter renders exactly that
				// list in the same order.
				String province=listData.get(position).get("province");
				Intent intent=new Intent(SelectProvinceActivity.this, SelectCityActivity.class);
				intent.putExtra("province", province);
				startActivityForResult(intent,REQUEST_CODE_SELECT_CITY);
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK from the city picker is forwarded, along with its Intent. A cancelled
		// city pick leaves the user on the province list.
		if(requestCode==REQUEST_CODE_SELECT_CITY&&resultCode==RESULT_OK){
			setResult(resultCode, data);
			finish();
		}
		
	}

	private void initData(){
		this.getProvinceData();
	}
	
	//get provinceData
	private void getProvinceData(){
		// The dialog is hidden again at the start of the success callback and inside the error
		// callback.
		this.showProgressDialog(true, "获取数据中...");
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("method", "mbl_get_province_list");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		GsonPostRequest<GetProvinceResponse> request=new GsonPostRequest<GetProvinceResponse>(params,GetProvinceResponse.class, new Response.Listener<GetProvinceResponse>(){

			@Override
			public void onResponse(GetProvinceResponse response) {
				showProgressDialog(false, null);
				try {
					// A non-success status stops handling here, with the dialog already hidden and
					// the list left unchanged.
					if(!isOperationSuccess(response.getStatus())){
						return;
					}
					ResponseData<String[]> data=response.getData();
					// Codes other than 0, 401 and 601 fall through silently and leave the list as
					// it was.
					switch(data.getCode()){
					case 0:
						String[] provinces=data.getInformation();
						// A null array keeps the previous rows and only shows a toast. An empty
						// array clears the rows.
						if(provinces==null){
							showLongToast("无数据");
							return;
						}
						// Clearing first makes a repeated load replace the rows rather than append
						// to them.
						listData.clear();
						for(String p:provinces){
							HashMap<String, String> map=new HashMap<String,String>();
							map.put("province", p);
							listData.add(map);
							adapter.notifyDataSetChanged();
						}
						break;
					case 401:
						showLongToast("获取数据失败401");
						break;
					case 601:
						showLongToast("登录状态过期");
						break;
					}
				} catch (Exception e) {
					showLongToast("数据异常");
					return;
				}
			}}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					showLongToast("获取数据失败,错误000");
					showProgressDialog(false, null);
				}});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// Nothing is inflated, so the toolbar shows only the up arrow handled below.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}

}
