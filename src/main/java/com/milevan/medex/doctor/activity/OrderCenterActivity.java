/*
 * Lists the doctor's orders and opens the payment screen for one of them. onCreate sets up the
 * toolbar, gives the adapter listData and fetches the list, and the reply replaces listData's
 * contents. The adapter calls onButtonClick with an order. That method works out the amount owed
 * from the order's status and product and starts NewPayOrderActivity for a result, and a success
 * result reloads the list.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Order;
import com.milevan.medex.doctor.model.Product;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetOrderListResponse;
import com.milevan.medex.doctor.widget.OrderCenterListAdapter;
import com.loyea.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderCenterActivity extends BaseActivity implements
		View.OnClickListener, OrderCenterListAdapter.OnButtonClickListener {
	/**
	 * Request code for the payment screen, checked again in onActivityResult.
	 */
	public static int REQUEST_CODE_PAY = 100;
	ListView lv;
	Toolbar mToolbar;
	/**
	 * Filled in place by getOrderListData, so the list object handed to the adapter in initView is
	 * the one that gets updated.
	 */
	ArrayList<Order> listData = new ArrayList<Order>();
	OrderCenterListAdapter adapter;

	/**
	 * Starter used by the payment screen after a successful payment.
	 */
	public static void start(Activity activity){
		Intent intent = new Intent(activity, OrderCenterActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_center);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initView();
		initData();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		adapter = new OrderCenterListAdapter(this, listData, this);
		lv.setAdapter(adapter);
	}

	private void initData() {
		getOrderListData();
	}

	private void getOrderListData() {
		showProgressDialog(true, "获取数据中，请稍候...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_order_list");
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("type", "医生");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		GsonPostRequest<GetOrderListResponse> request = new GsonPostRequest<GetOrderListResponse>(
				params,
				GetOrderListResponse.class,
				new Response.Listener<GetOrderListResponse>() {

					@Override
					public void onResponse(GetOrderListResponse response) {
						showProgressDialog(false, null);
						if (OrderCenterActivity.this.isOperationSuccess(response.getStatus())) {
							ResponseData<ArrayList<Order>> data = response.getData();
							switch (data.getCode()) {
								case 0:
									ArrayList<Order> listData = data.getInformation();
									if (listData != null) {
										// The local listData shadows this field, so the field is
										// reached through OrderCenterActivity.this.
										OrderCenterActivity.this.listData.clear();
										OrderCenterActivity.this.listData.addAll(listData);
										// An empty reply still clears the old rows, and the toast
										// then reports that there are no records.
										adapter.notifyDataSetInvalidated();
										if (listData.size() == 0) {
											showShortToast("无记录");
										}
									}
									break;
								case 401:
									showLongToast("获取订单信息失败");
									break;
								case 601:
									startLoginSinceTokenExpire();
									break;
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showProgressDialog(false, null);
						error.printStackTrace();
						showLongToast("网络错误");
					}
				});
		// Volley retry policy: 15 s timeout, zero retries and no backoff, so a slow server gives
		// one error after a single attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 0.0F));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for REQUEST_CODE_PAY together with the success code defined on
		// PayOrderActivity; any other result leaves the list unchanged.
		if (requestCode == REQUEST_CODE_PAY && resultCode == PayOrderActivity.RESULT_CODE_PAY_SUCCESS) {
			getOrderListData();
		}
	}

	@Override
	public void onButtonClick(Order order) {
		Intent intent = new Intent(this, NewPayOrderActivity.class);
		String orderStatus = order.getStatus();
		Product product = order.getProduct();
		// Stays 0 for any status other than the two checked below, and 0 blocks the launch at the
		// end.
		int scoreToPay = 0;
		String serviceName = product.getPcname();
		if ("未支付".equals(orderStatus)){
			if ("特需门诊".equals(serviceName)) {
				// When unpaid, only the one service name matched here is charged its full total;
				// other services are charged the booking price.
				scoreToPay = product.getScore_total_mark();
			} else {
				scoreToPay = product.getBooking_price();
			}
		} else if ("已确认".equals(orderStatus)) {
			// A confirmed order owes the rest: a total of 500 with a booking price of 100 gives
			// 400.
			scoreToPay = product.getScore_total_mark() - product.getBooking_price();
		}
		// Passed in server units; the pay screen divides it by its rate, rounding up.
		intent.putExtra("scoreToPay", scoreToPay);
		intent.putExtra("serviceName", serviceName);
		intent.putExtra("orderId", order.getOrderId());
		Log.e("scoreToPay", scoreToPay);
		Log.e("serviceName", serviceName);
		Log.e("orderId", order.getOrderId());
		// Zero or negative amounts show a toast instead of opening the pay screen, for example a
		// confirmed order whose total equals its booking price.
		if (scoreToPay <= 0) {
			showShortToast("需付金币为0，无须付款");
		} else {
			startActivityForResult(intent, REQUEST_CODE_PAY);
		}
	}
}
