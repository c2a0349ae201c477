/*
 * Lets a doctor pick a numbered slot in one of the upcoming weekly service windows for a given
 * doctor, patient and product, then submits a service order for it. start passes the three objects
 * as serializable extras, and onCreate closes the screen if any of them is missing.
 * getWeeklyServiceCount asks for a three-week window beginning next week. Each week that comes
 * back becomes an inflated row with its own grid adapter, and the adapters report taps through
 * OnServiceNoSelected, which keeps one selection across all grids. The confirm menu item leads to
 * submitServiceOrder: free products jump to the order center, while paid ones open a confirmation
 * screen whose pay-success result also closes this one.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.Product;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.WeeklyServiceCount;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetWeeklyServiceCountResponse;
import com.milevan.medex.doctor.response.SubmitServiceOrderResponse;
import com.milevan.medex.doctor.util.DateUtil;
import com.milevan.medex.doctor.widget.CustomGridView;
import com.milevan.medex.doctor.widget.WeeklyServiceGridAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SelectServiceTimeActivity extends BaseActivity implements View.OnClickListener,WeeklyServiceGridAdapter.OnServiceNoSelectedListener{
	Doctor doctor;
	Patient patient;
	Product product;
	Toolbar mToolbar;
	LinearLayout layout;
	/**
	 * Request code for the order confirmation screen. The result that matters on return is
	 * PayOrderActivity's pay-success code, not RESULT_OK.
	 */
	public static int REQUEST_CODE_SELECT_WEEKLY_SERVICE=104;
	
	public static void start(Activity activity,Doctor doctor,Patient patient,Product product){
		Intent intent=new Intent(activity,SelectServiceTimeActivity.class);
		intent.putExtra("doctor", doctor);
		intent.putExtra("patient", patient);
		intent.putExtra("product", product);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_service_time);
		this.mToolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.doctor=(Doctor) this.getIntent().getSerializableExtra("doctor");
		this.patient=(Patient) this.getIntent().getSerializableExtra("patient");
		this.product=(Product) this.getIntent().getSerializableExtra("product");
		// All three extras are required. Views and the request are set up only after this check,
		// so later methods use the fields without null checks.
		if(doctor!=null&&patient!=null&&product!=null){
			this.initView();
			this.initData();
		}else{
			this.showLongToast("参数异常");
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A pay-success result is passed up to this screen's caller and the screen closes. Any
		// other result keeps the screen open.
		if(requestCode==REQUEST_CODE_SELECT_WEEKLY_SERVICE&&resultCode==PayOrderActivity.RESULT_CODE_PAY_SUCCESS){
			setResult(PayOrderActivity.RESULT_CODE_PAY_SUCCESS);
			finish();
		}
	}
	private void initView(){
		this.layout=(LinearLayout) findViewById(R.id.layout);
	}

	/**
	 * Created in initData before the request is queued, so initWeekServiceItem can use it when the
	 * response arrives.
	 */
	LayoutInflater inflater;
	private void initData(){
		inflater=LayoutInflater.from(this);
		this.getWeeklyServiceCount();
	}
	
	private void getWeeklyServiceCount(){
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("method", "mbl_get_weekly_service_count");
		// The listed doctor's account id goes as userid, while the logged-in user goes as
		// requester.
		params.put("userid", doctor.getAccountId());
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("type", product.getPcname());
		// The window start is derived by DateUtil from the year of the current week and its week of
		// year, and the end is a fixed offset from it. In late December the week can already be
		// week 1 of the next year, and in early January still the last week of the year before.
		Calendar now = Calendar.getInstance();
		int week = now.get(Calendar.WEEK_OF_YEAR);
		int weekYear = now.get(Calendar.YEAR);
		if (week == 1 && now.get(Calendar.MONTH) == Calendar.DECEMBER) {
			weekYear++;
		} else if (week > 50 && now.get(Calendar.MONTH) == Calendar.JANUARY) {
			weekYear--;
		}
		long startOfNextWeek=DateUtil.getStartMillisOfNextWeek(weekYear, week);
		params.put("startTimeStamp",String.valueOf(startOfNextWeek));
		// three weeks after the start of next week
		params.put("endTimeStamp", String.valueOf(startOfNextWeek+1814400000L));
		GsonPostRequest<GetWeeklyServiceCountResponse> request=new GsonPostRequest<GetWeeklyServiceCountResponse>(params, GetWeeklyServiceCountResponse.class, new Response.Listener<GetWeeklyServiceCountResponse>(){

			@Override
			public void onResponse(GetWeeklyServiceCountResponse response) {
				// No progress dialog is shown for this request, so there is nothing to hide here.
				if(!isOperationSuccess(response.getStatus())){
					return;
				}
				ResponseData<List<WeeklyServiceCount>> data=response.getData();
				switch(data.getCode()){
				case 0:
					List<WeeklyServiceCount> serviceCounts=data.getInformation();
					// A null list adds no rows. Week rows are appended in the order the server
					// returns them.
					if(serviceCounts!=null){
						for(WeeklyServiceCount s:serviceCounts){
							initWeekServiceItem(s);
						}
					}
					break;
				case 401:
					showLongToast("获取服务时间信息失败");
					break;
				case 601:
					startLoginSinceTokenExpire();
					break;
				}
			}}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					showLongToast("网络错误，获取服务时间信息失败");
					return;
				}});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * One adapter per week row, in insertion order. OnServiceNoSelected walks this list to clear
	 * the other grids.
	 */
	ArrayList<WeeklyServiceGridAdapter> adapters=new ArrayList<WeeklyServiceGridAdapter>();
	private void initWeekServiceItem(WeeklyServiceCount s){
		LinearLayout weekServiceLayout=(LinearLayout) inflater.inflate(R.layout.list_item_select_service_time, layout, false);
		((TextView)weekServiceLayout.findViewById(R.id.tv_week)).setText("第"+s.getWeekOfYear()+"周");
		((TextView)weekServiceLayout.findViewById(R.id.tv_fromto)).setText(s.getStartTime_str()+" - "+s.getEndTime_str());
		CustomGridView gv=(CustomGridView) weekServiceLayout.findViewById(R.id.gv);
		ArrayList<HashMap<String, Boolean>> list=new ArrayList<HashMap<String, Boolean>>();
		// Server slot numbers start at 1 and grid indexes at 0, so slot j disables index j-1. For
		// example, with a service count of 5 and numSelected [2,5], indexes 1 and 4 are disabled
		// and 0, 2 and 3 stay selectable.
		for(int i=0;i<s.getServiceCount();i++){
			HashMap<String, Boolean> map=new HashMap<String, Boolean>();
			map.put("selected", false);
			map.put("enabled", true);
			for(int j:s.getNumSelected()){
				if(i==j-1){
					map.put("enabled", false);
					break;
				}
			}
			list.add(map);
		}
		WeeklyServiceGridAdapter adapter=new WeeklyServiceGridAdapter(this, list, s,this);
		adapters.add(adapter);
		gv.setAdapter(adapter);
		// The row is added before its divider, so every week row, including the last one, is
		// followed by a divider.
		layout.addView(weekServiceLayout);
		inflater.inflate(R.layout.layout_divider_horizontal, layout);//分隔条
	}

	/**
	 * The current choice across all weeks. A null value means nothing is chosen, and the confirm
	 * action checks it.
	 */
	WeeklyServiceCount selectedService;
	int selectedNo;
	@Override
	public void OnServiceNoSelected(WeeklyServiceGridAdapter adapter,WeeklyServiceCount selectedService,int selectedNo) {
		// A null service clears the stored choice without touching any grid's data.
		if(selectedService==null){
			this.selectedService=null;
			this.selectedNo=0;
		}else{
			this.selectedService=selectedService;
			this.selectedNo=selectedNo;
			// Every other adapter has all its "selected" flags reset, so at most one slot stays
			// marked across the whole screen. The reporting adapter is skipped because it manages
			// its own grid.
			for(WeeklyServiceGridAdapter a:adapters){
				if(a==adapter){
					continue;
				}
				ArrayList<HashMap<String, Boolean>> gridData=a.getData();
				for(HashMap<String, Boolean> map:gridData){
					map.put("selected", false);
				}
				a.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}

	/**
	 * Reached only from the confirm dialog, which opens only after selectedService has been
	 * checked to be non-null.
	 */
	private void submitServiceOrder(){
		this.showProgressDialog(true, "提交订单中，请稍候...");
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("method", "mbl_submit_service_order");
		params.put("patientId", patient.getAccountId());
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("requester_type", "医生");
		params.put("hostId", doctor.getAccountId());
		params.put("serviceId", selectedService.getProductId());
		params.put("serviceType", selectedService.getPcname());
		params.put("token", BaseApplication.getInstance().getToken());
		// The week and slot number are sent as decimal strings, with selectedNo passed exactly as
		// the grid adapter reported it.
		params.put("week", selectedService.getWeekOfYear()+"");
		params.put("selectedNumber", selectedNo+"");
		params.put("startDate", selectedService.getStartTime_str());
		params.put("endDate", selectedService.getEndTime_str());
		GsonPostRequest<SubmitServiceOrderResponse> request=new GsonPostRequest<SubmitServiceOrderResponse>(params, SubmitServiceOrderResponse.class, new Response.Listener<SubmitServiceOrderResponse>(){

			@Override
			public void onResponse(SubmitServiceOrderResponse response) {
				showProgressDialog(false, null);
				if(!isOperationSuccess(response.getStatus())){
					return;
				}
				ResponseData<String> data=response.getData();
				switch(data.getCode()){
				case 0:
					String orderId=data.getInformation();
					// A success code with an empty order id is treated as bad data, and no
					// navigation happens.
					if(TextUtils.isEmpty(orderId)){
						showLongToast("数据异常");
						return;
					}
					showLongToast("提交订单成功");
					int scoreToPay=product.getBooking_price();
					// A booking price of zero skips the confirmation and payment screens entirely.
					if(scoreToPay==0){
						//免费服务,直接转到我的订单中
						OrderCenterActivity.start(SelectServiceTimeActivity.this);
						finish();
					}else{
						Intent intent=new Intent(SelectServiceTimeActivity.this,OrderConfirmActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("doctor", SelectServiceTimeActivity.this.doctor);
						intent.putExtra("patient", SelectServiceTimeActivity.this.patient);
						intent.putExtra("product", SelectServiceTimeActivity.this.product);
						intent.putExtra("selectedNo", SelectServiceTimeActivity.this.selectedNo);
						intent.putExtra("selectedService", SelectServiceTimeActivity.this.selectedService);
						// This screen stays open until the payment's result comes back.
						startActivityForResult(intent, REQUEST_CODE_SELECT_WEEKLY_SERVICE);
					}
					break;
				case 401:
					showLongToast("提交失败");
					break;
				case 601:
					startLoginSinceTokenExpire();
					break;
				// This code is handled as a duplicate submission of the same order.
				case 503:
					showLongToast("提交失败，请勿重复提交");
					break;
				}
			}}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					showProgressDialog(false, null);
					error.printStackTrace();
					showLongToast("网络错误");
					return;
				}});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_service_time, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {              
	        case android.R.id.home:
	        	finish();
	            break;
	        case R.id.action_confirm:
	        	// Submission is blocked until a slot has been chosen; the dialog then asks for one
	        	// more confirmation.
	        	if(selectedService==null){
	        		showShortToast("请先选择一个服务");
	        		break;
	        	}
	        	new AlertDialog.Builder(this)
	        	.setMessage("确认提交订单？")
	        	.setPositiveButton("确定", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitServiceOrder();
					}})
				.setNegativeButton("取消", null)
				.create()
	        	.show();
	        	break;
		}
		// Both handled items still fall through to the superclass call.
		return super.onOptionsItemSelected(item);
	}
	

}
