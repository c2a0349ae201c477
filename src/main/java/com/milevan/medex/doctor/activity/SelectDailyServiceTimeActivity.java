/*
 * Fetches a doctor's special-clinic service slots for a seven-day window starting two days ahead,
 * shows one row per day with a grid of numbered places per slot, lets the user pick one place, and
 * submits an order for it. The doctor, patient and product come from the launching intent, and
 * onCreate finishes early if any is missing, so every later method assumes all three are non-null.
 * Every slot grid's adapter is kept in adapters, and the selection callback clears the other
 * grids, so the single choice lives in selectedService and selectedNo. Confirming from the menu
 * posts the order, then either opens the order center when the product costs zero score or opens
 * the confirmation screen, whose payment-success result is passed on as this screen's result.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.DailyService;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.Product;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.ServiceSlot;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetDailyServiceResponse;
import com.milevan.medex.doctor.response.SubmitServiceOrderResponse;
import com.milevan.medex.doctor.util.DateUtil;
import com.milevan.medex.doctor.widget.CustomGridView;
import com.milevan.medex.doctor.widget.DailyServiceGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectDailyServiceTimeActivity extends BaseActivity implements View.OnClickListener, DailyServiceGridAdapter.OnServiceNoSelectedListener {

	/**
	 * Request code for the confirmation screen; onActivityResult matches it to spot a successful
	 * payment.
	 */
	public static int REQUEST_CODE_SELECT_DAILY_SERVICE = 105;

	Toolbar mToolbar;
	Doctor doctor;
	Patient patient;
	Product product;
	/**
	 * The chosen slot and place number; a null slot means nothing is chosen, which the confirm
	 * action checks before submitting.
	 */
	ServiceSlot selectedService;
	int selectedNo;

	LinearLayout layout;
	LayoutInflater inflater;

	/**
	 * Passes the three models as serializable extras under the same keys that onCreate reads back.
	 */
	public static void start(Activity from, Doctor doctor, Patient patient,
			Product product) {
		Intent intent = new Intent(from, SelectDailyServiceTimeActivity.class);
		intent.putExtra("doctor", doctor);
		intent.putExtra("patient", patient);
		intent.putExtra("product", product);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_service_time);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		patient = (Patient) getIntent().getSerializableExtra("patient");
		product = (Product) getIntent().getSerializableExtra("product");
		if (doctor == null || patient == null || product == null) {
			showLongToast("参数异常");
			finish();
			return;
		}

		initView();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a payment-success result for this request code closes the screen, forwarding the
		// same code; any other result leaves it open so another place can be chosen.
		if (requestCode == REQUEST_CODE_SELECT_DAILY_SERVICE) {
			if (resultCode == PayOrderActivity.RESULT_CODE_PAY_SUCCESS) {
				setResult(PayOrderActivity.RESULT_CODE_PAY_SUCCESS);
				finish();
			}
		}
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.layout);
	}

	private void initData() {
		inflater = LayoutInflater.from(this);
		getDailyServiceCount();
	}

	/**
	 * Posts the date range and doctor id; on code 0 each returned day is added as a row in server
	 * order, 401 shows a toast, 601 sends the user to log in again, and other codes are ignored.
	 */
	private void getDailyServiceCount() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_daily_service_count");
		params.put("userid", doctor.getAccountId());
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("type", "特需门诊");

		// from the start of the day after tomorrow, for one week
		long from = DateUtil.getMillisOfToday() + 172800000L;
		params.put("startTimeStamp", String.valueOf(from));
		// The end is exactly seven days after the start: 604800000 ms = 7 × 86400000.
		params.put("endTimeStamp",
				String.valueOf(from + 604800000L));

		GsonPostRequest<GetDailyServiceResponse> request = new GsonPostRequest<GetDailyServiceResponse>(
				params, GetDailyServiceResponse.class,
				new Response.Listener<GetDailyServiceResponse>() {

					@Override
					public void onResponse(GetDailyServiceResponse response) {
						if (isOperationSuccess(response.getStatus())) {
							ResponseData<List<DailyService>> data = response
									.getData();
							switch (data.getCode()) {
							case 0:
								List<DailyService> services = data
										.getInformation();
								if (services != null) {
									for (DailyService s : services) {
										initDailyServiceDayItem(s);
									}
								}
								break;
							case 401:
								showLongToast("获取服务时间信息失败");
								break;
							case 601:
								startLoginSinceTokenExpire();
								break;

							default:
								break;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						showLongToast("网络错误，获取服务时间信息失败");
					}
				});

		BaseApplication.getInstance().getRequestQueue().add(request);

	}

	/**
	 * One adapter per slot grid, appended as rows are built and never removed; OnServiceNoSelected
	 * walks it to clear the other grids.
	 */
	ArrayList<DailyServiceGridAdapter> adapters = new ArrayList<DailyServiceGridAdapter>();

	/**
	 * The day row is inflated unattached so its texts and slots can be filled before adding it; a
	 * divider follows every day, the last included. The loop assumes getServiceSlots returns a
	 * list.
	 */
	private void initDailyServiceDayItem(DailyService s) {

		LinearLayout dayLayout = (LinearLayout) inflater.inflate(
				R.layout.list_item_select_daily_service_time, layout, false);
		LinearLayout slotLayout = (LinearLayout) dayLayout.findViewById(R.id.layout_day);
		((TextView) dayLayout.findViewById(R.id.tv_weekday)).setText(s
				.getWeekday());
		((TextView) dayLayout.findViewById(R.id.tv_date)).setText(s.getDate());
		List<ServiceSlot> slots = s.getServiceSlots();
		for (ServiceSlot ss : slots) {
			initDailyServiceSoltItem(slotLayout, ss);
		}
		layout.addView(dayLayout);
		inflater.inflate(R.layout.layout_divider_horizontal, layout);
	}

	private void initDailyServiceSoltItem(LinearLayout slotLayout, ServiceSlot ss) {
		LinearLayout slotItemLayout = (LinearLayout) inflater.inflate(R.layout.list_item_select_daily_service_time_day, slotLayout, false);
		((TextView)slotItemLayout.findViewById(R.id.tv_fromto)).setText(ss.getStartTime().subSequence(11, 16)+" - "+ss.getEndTime().substring(11, 16));;
		
		CustomGridView gv = (CustomGridView)slotItemLayout.findViewById(R.id.gv);	
		
		// One map per place: the first numTotal - numRemain places are disabled as taken, the rest
		// enabled, none selected. For numTotal 10 and numRemain 3, places 0–6 are disabled and 7–9
		// enabled.
		ArrayList<HashMap<String, Boolean>> list = new ArrayList<HashMap<String, Boolean>>();
		for (int i = 0; i < ss.getNumTotal(); i++) {
			HashMap<String, Boolean> map = new HashMap<String, Boolean>();
			int numUnselectedStart = ss.getNumTotal() - ss.getNumRemain();
			if (i < numUnselectedStart) {
				map.put("selected", false);				
				map.put("enabled", false);				
			} else {
				map.put("selected", false);				
				map.put("enabled", true);				
			}
			list.add(map);
		}
		
		// The adapter gets its slot and this activity as listener, so a tap in any grid reports
		// back through OnServiceNoSelected.
		DailyServiceGridAdapter adapter = new DailyServiceGridAdapter(this, list, ss, this);
		adapters.add(adapter);
		gv.setAdapter(adapter);
		
		slotLayout.addView(slotItemLayout);
		inflater.inflate(R.layout.layout_divider_horizontal, slotLayout);
	}

	/**
	 * A null slot only clears the stored choice and leaves the grids as they are. Otherwise the
	 * choice is stored and every other adapter has its "selected" flags reset and is redrawn, so
	 * at most one grid shows a selection; the calling adapter manages its own flags.
	 */
	@Override
	public void OnServiceNoSelected(DailyServiceGridAdapter adapter,
			ServiceSlot selectedService, int selectedNo) {
		if (selectedService == null) {
			this.selectedService = null;
			this.selectedNo = 0;
		} else {
			this.selectedService = selectedService;
			this.selectedNo = selectedNo;
			for (DailyServiceGridAdapter gridAdapter : adapters) {
				if (gridAdapter != adapter) {
					ArrayList<HashMap<String, Boolean>> gridData = gridAdapter
							.getData();
					for (HashMap<String, Boolean> map : gridData) {
						map.put("selected", false);
					}
					gridAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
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
			// Confirming needs a stored choice; only the dialog's positive button submits.
			if (selectedService != null) {
				new AlertDialog.Builder(this).setMessage("确认提交订单？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								submitServiceOrder();
							}
						}).setNegativeButton("取消", null).create().show();
			} else {
				showShortToast("请先选择一个服务");
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The progress dialog opened here is closed in both the response and error listeners. The date
	 * sent is the first 10 characters of the slot's start time, and the place number goes as a
	 * decimal string.
	 */
	private void submitServiceOrder() {
		showProgressDialog(true, "提交订单中，请稍候...");
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("method", "mbl_submit_service_order");
		params.put("patientId", patient.getAccountId());
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("requester_type", "医生");
		params.put("hostId", doctor.getAccountId());
		params.put("serviceId", product.getProductId());
		params.put("shiftId", selectedService.getId());
		params.put("serviceType", "特需门诊");
		params.put("date", selectedService.getStartTime().substring(0, 10));
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("selectedNumber", selectedNo + "");

		GsonPostRequest<SubmitServiceOrderResponse> request = new GsonPostRequest<SubmitServiceOrderResponse>(
				params, SubmitServiceOrderResponse.class,
				new Response.Listener<SubmitServiceOrderResponse>() {

					@Override
					public void onResponse(SubmitServiceOrderResponse response) {
						showProgressDialog(false, null);
						if (isOperationSuccess(response.getStatus())) {
							ResponseData<String> data = response
									.getData();
							switch (data.getCode()) {
							// Success needs a non-empty order id. A product whose score total is 0
							// goes straight to the order center and this screen closes; otherwise
							// the id, the models and the choice go to the confirmation screen.
							case 0:
								String orderId = data.getInformation();
								if (!TextUtils.isEmpty(orderId)) {
									showLongToast("提交订单成功");
									int scoreToPay = product.getScore_total_mark();
									if(scoreToPay == 0) {
										OrderCenterActivity.start(SelectDailyServiceTimeActivity.this);
										finish();										
									} else {
										Intent intent = new Intent(SelectDailyServiceTimeActivity.this, OrderConfirmActivity.class);
										intent.putExtra("orderId", orderId);
										intent.putExtra("doctor", doctor);
										intent.putExtra("patient", patient);
										intent.putExtra("product", product);
										intent.putExtra("selectedNo", selectedNo);
										intent.putExtra("selectedService", selectedService);
										// This screen stays open until the payment's result comes back.
										startActivityForResult(intent, REQUEST_CODE_SELECT_DAILY_SERVICE);
									}
								} else {
									showLongToast("数据异常");
								}
								break;							
							case 401:
								showLongToast("提交失败");
								break;
							case 503:
								showLongToast("提交失败，请勿重复提交");
								break;
							case 601:
								startLoginSinceTokenExpire();
								break;

							default:
								break;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showProgressDialog(false, null);
						error.printStackTrace();
						showLongToast("网络错误");
					}
				});
		// 15000 ms timeout with zero retries and backoff 1.0, so Volley never resends the order by
		// itself after a timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(
				15000, 0, 1.0f));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}
}
