/*
 * Lets a doctor pay an order from two balances, score and point, or hand the order to the patient
 * to pay. onCreate reads the price, service name and order id from the intent and converts the
 * price into display units with rate. initView then sets up the point entry, and initData fetches
 * both balances. The point field's watcher keeps pointToUse within the point balance and the
 * price. pay checks the total against the price and, after a confirm dialog, submitPayRequest
 * sends the amounts back multiplied by rate; server replies branch on code 0, 401 or 601.
 */
package com.milevan.medex.doctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Balance;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetBalanceResponse;
import com.milevan.medex.doctor.response.RequestPayOrderResponse;
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.util.MagicUtil;

import java.util.HashMap;

public class NewPayOrderActivity extends BaseActivity {
	TextView scoreToPayTv, scoreBalanceTv;
	EditText pointEt;
	String serviceName, orderId;
	/**
	 * Price in display units: the intent amount divided by rate and rounded up.
	 */
	int scoreToPay;
	/**
	 * scoreBalance and pointBalance hold server amounts divided by rate, set by getBalance. They
	 * stay 0 until that reply arrives, so until then any positive point entry is rejected by the
	 * watcher.
	 */
	int scoreBalance;
	int pointBalance;
	/**
	 * Points the user typed; the watcher keeps this between 0 and the smaller of pointBalance and
	 * scoreToPay.
	 */
	int pointToUse;
	/**
	 * Set after a successful payment and also after a successful transfer, so a caller sees the
	 * same code for either outcome.
	 */
	public static int RESULT_CODE_PAY_SUCCESS = 101;
	/**
	 * True while a pay request is in flight, so repeated confirmations send one request; both pay
	 * callbacks clear it.
	 */
	boolean isPaying = false;
	/**
	 * Read once when the activity object is built; every conversion between server amounts and
	 * displayed amounts divides or multiplies by it.
	 */
	private int rate = BaseApplication.getInstance().getRate();

	@Bind(R.id.toolbar) Toolbar mToolbar;

	@OnClick(R.id.btn_recharge)
	void goRecharge() {
		Intent intent = new Intent(this, RechargeActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_pay)
	void pay() {
		// Points cover part of the price and the score balance must cover the rest. Example: price
		// 30, pointToUse 5, scoreBalance 25 gives 30 >= 30, so scorePaid is 25. Since the watcher
		// caps pointToUse at scoreToPay, scorePaid is never negative.
		if (scoreBalance + pointToUse >= scoreToPay) {
			final int scorePaid = scoreToPay - pointToUse;
			final int pointPaid = pointToUse;
			new AlertDialog.Builder(NewPayOrderActivity.this)
					.setMessage("确定使用 " + scorePaid + "金币 " + pointToUse + "银币 " + "支付该订单？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Amounts go back to server units; with rate 10 the example above
							// sends 250 and 50.
							submitPayRequest(scorePaid * rate, pointPaid * rate);
						}
					})
					.setNegativeButton("取消", null)
					.create()
					.show();
		} else {
			new AlertDialog.Builder(NewPayOrderActivity.this)
					.setMessage("对不起，您的金币加银币余额不足支付该订单。")
					.setPositiveButton("确定", null)
					.create()
					.show();
		}
	}

	@OnClick(R.id.btn_transfer_to_patient)
	void transferToPatient() {
		new AlertDialog.Builder(NewPayOrderActivity.this)
				.setMessage("确定将该订单转给患者支付？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only after the user confirms; the negative button just closes the
						// dialog.
						transferOrderToPatient();
					}
				})
				.setNegativeButton("取消", null)
				.create()
				.show();
	}

	@OnClick(R.id.btn_other_pay_method)
	void showOtherPayMethod(){
		// Shows fixed payment details only; nothing is sent and no state changes.
		new AlertDialog.Builder(NewPayOrderActivity.this)
				.setTitle("其他支付方式")
				.setMessage("示例公司\n\n开户行：示例银行示例支行\n账号：0000000000000000000\n支付宝账号：pay@company.example")
				.setPositiveButton("确定", null)
				.create()
				.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Must run before setSupportActionBar, because mToolbar is assigned by this binding.
		ButterKnife.bind(this);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The division rounds up, so the whole price is paid. With rate 10, an extra of 25 becomes
		// 3. A missing extra gives 0, which is rejected below.
		scoreToPay = (getIntent().getIntExtra("scoreToPay", 0) + rate - 1) / rate;
		serviceName = MagicUtil.getProductAlias(getIntent().getStringExtra("serviceName"));
		orderId = getIntent().getStringExtra("orderId");
		Log.e("serviceName", serviceName);
		Log.e("orderId", orderId);
		// A missing service name or order id closes the screen before any view setup or network
		// call.
		if (!TextUtils.isEmpty(serviceName) && !TextUtils.isEmpty(orderId)) {
			if (scoreToPay <= 0) {
				showShortToast("参数异常");
				finish();
			} else {
				// initView must run first, because the balance reply writes into scoreBalanceTv
				// and pointEt, which initView looks up.
				initView();
				initData();
			}
		} else {
			showShortToast("参数异常");
			finish();
		}
	}

	private void initView() {
		scoreToPayTv = (TextView) findViewById(R.id.tv_service_credit_require);
		scoreBalanceTv = (TextView) findViewById(R.id.tv_my_balance);
		pointEt = (EditText) findViewById(R.id.et_medbean);
		pointEt.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged so that afterTextChanged can parse it.
			private String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(temp)) {
					// The balance check runs before the price check. Example: pointBalance 8,
					// scoreToPay 5, input 6 passes the first test and fails the second.
					pointToUse = Integer.parseInt(temp);
					if (pointToUse > pointBalance) {
						showShortToast("输入的数量超过您的银币余额");
						// Clearing the field fires this watcher again with empty text, which
						// reaches the else branch and leaves pointToUse at 0.
						pointEt.setText("");
						pointToUse = 0;
					} else if (pointToUse > scoreToPay) {
						showShortToast("输入的数量超过了需付金币数量，该订单最多可以使用" + scoreToPay + "银币抵用");
						pointEt.setText("");
						pointToUse = 0;
					}
				} else {
					pointToUse = 0;
				}
			}
		});
		scoreToPayTv.setText(Html.fromHtml("本次需支付：<font color=\"#ffa200\">" + scoreToPay + " 金币</font>"));
	}

	private void initData() {
		getBalance();
	}

	private void getBalance() {
		showProgressDialog(true, "获取账户信息中，请稍候...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_score_balance");
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("type", "医生");
		GsonPostRequest<GetBalanceResponse> request = new GsonPostRequest<GetBalanceResponse>(
				params,
				GetBalanceResponse.class,
				new Response.Listener<GetBalanceResponse>() {
					@Override
					public void onResponse(GetBalanceResponse response) {
						showProgressDialog(false, null);
						// When the status check fails, only the progress dialog is closed and both
						// balances stay 0.
						if (NewPayOrderActivity.this.isOperationSuccess(response.getStatus())) {
							ResponseData<Balance> data = response.getData();
							// Codes other than 0, 401 and 601 fall through without any action.
							switch (data.getCode()) {
								case 0:
									Balance balance = data.getInformation();
									if (balance != null) {
										// Integer division truncates: with rate 10, a server
										// balance of 257 shows as 25.
										scoreBalance = balance.getScoreBalance() / rate;
										pointBalance = balance.getPointBalance() / rate;
										Log.e("scoreBalance", scoreBalance + "");
										Log.e("pointBalance", pointBalance + "");
										scoreBalanceTv.setText(Html.fromHtml("金币余额：<font color=\"#ffa200\">" + scoreBalance + " 金币</font>"));
										pointEt.setHint("可抵用的银币 " + pointBalance);
									}
									break;
								case 401:
									showLongToast("获取用户余额失败");
									finish();
									break;
								case 601:
									// Code 601 goes through the base class login path; the screen
									// is not finished here.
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
						// Without balances the screen cannot pay, so a network error closes it.
						finish();
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	private void submitPayRequest(int scorePaid, int pointPaid) {
		// A second confirmation while a request is pending is ignored, not queued.
		if (!isPaying) {
			isPaying = true;
			showProgressDialog(true, "付款中，请稍候...");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "mbl_doctor_pay_order");
			params.put("requester", BaseApplication.getInstance().getUserid());
			params.put("userid", BaseApplication.getInstance().getUserid());
			params.put("token", BaseApplication.getInstance().getToken());
			params.put("orderId", orderId);
			params.put("scorePaid", scorePaid + "");
			params.put("pointPaid", pointPaid + "");
			Log.e("requester", BaseApplication.getInstance().getUserid());
			Log.e("userid", BaseApplication.getInstance().getUserid());
			Log.e("orderId", orderId);
			Log.e("scorePaid", scorePaid + "");
			Log.e("pointPaid", pointPaid + "");
			GsonPostRequest<RequestPayOrderResponse> request = new GsonPostRequest<RequestPayOrderResponse>(
					params,
					RequestPayOrderResponse.class,
					new Response.Listener<RequestPayOrderResponse>() {
						@Override
						public void onResponse(RequestPayOrderResponse response) {
							showProgressDialog(false, null);
							// Cleared before the status check, so a failed status also allows
							// another attempt.
							isPaying = false;
							if (NewPayOrderActivity.this.isOperationSuccess(response.getStatus())) {
								ResponseData data = response.getData();
								switch (data.getCode()) {
									case 0:
										showLongToast("付款成功！");
										// On success the result code is set, the order list is
										// opened, and this screen closes.
										setResult(RESULT_CODE_PAY_SUCCESS);
										OrderCenterActivity.start(NewPayOrderActivity.this);
										finish();
										break;
									case 401:
										showLongToast("付款失败");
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
							isPaying = false;
							showProgressDialog(false, null);
							error.printStackTrace();
							showLongToast("网络错误，付款失败");
						}
					});
			BaseApplication.getInstance().getRequestQueue().add(request);
		}

	}

	private void transferOrderToPatient() {
		showProgressDialog(true, "请求转移订单中，请稍候...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_transfer_order");
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("orderId", orderId);
		GsonPostRequest<RequestPayOrderResponse> request = new GsonPostRequest<RequestPayOrderResponse>(
				params,
				RequestPayOrderResponse.class,
				new Response.Listener<RequestPayOrderResponse>() {
					@Override
					public void onResponse(RequestPayOrderResponse response) {
						showProgressDialog(false, null);
						if (NewPayOrderActivity.this.isOperationSuccess(response.getStatus())) {
							ResponseData data = response.getData();
							switch (data.getCode()) {
								case 0:
									showLongToast("订单已经成功转至患者");
									// Reports the same result code as a payment but, unlike pay,
									// does not open the order list.
									setResult(RESULT_CODE_PAY_SUCCESS);
									finish();
									break;
								case 401:
									showLongToast("转移订单失败");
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
						showLongToast("网络错误，转移订单失败");
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation just closes the screen; the super call still runs afterwards.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
