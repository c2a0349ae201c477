/*
 * Collects a referral payment form, verifies an SMS code and pays the entered amount through the
 * Alipay SDK. checkInput reads the views and stores the values in fields, and the later network
 * callbacks reuse those fields. pay chains three NetworkHelper requests told apart by request
 * code: code validation, then on success an order request, then on success the payment itself on a
 * background thread. The payment result returns through mHandler, which closes the cancelable
 * progress dialog and reports the status. Code requests are throttled to one per sixty seconds
 * after a success, and every action first requires a logged-in app.
 */
package com.milevan.medex.doctor.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.activity.LoginActivity;
import com.milevan.medex.doctor.alipay.AlipayUtils;
import com.milevan.medex.doctor.alipay.PayResult;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.loyea.utils.ImeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the network listener so one set of callbacks, switched on request code, handles all
 * three requests.
 */
public class TransferPatientOwnDoctorFragment extends BaseFragment implements NetworkHelper.OnNetOperateResponseListener {
	/**
	 * Service choice codes stored in selectedService, where 0 means nothing chosen and checkInput
	 * rejects it.
	 */
	private static final int SERVICE_SHOUSHU = 1;
	private static final int SERVICE_HUIZHEN = 2;
	private static final int SERVICE_OTHER = 3;

	private static final int FLAG_PAY_WITH_ALIPAY = 1;
	private static final int FLAG_PAY_WITH_WECHAT = 2;

	/**
	 * Passed to NetworkHelper and echoed back to the callbacks to tell the three requests apart.
	 */
	private static final int REQUEST_CODE_REQUEST_VER_CODE = 100;
	private static final int REQUEST_CODE_VALIDATE_VER_CODE = 101;
	private static final int REQUEST_CODE_GET_CUSTOM_ORDER = 102;

	/**
	 * goodsDesc is overwritten by checkInput with the expert and patient names before an order is
	 * paid, while goodsName stays fixed.
	 */
	private String goodsName = "易转诊快捷支付";
	private String goodsDesc = "易转诊快捷支付";
	private int selectedService = 0;

	/**
	 * Form values captured by checkInput. The network callbacks read these copies rather than the
	 * views, so edits made after pay is pressed do not change the order in flight.
	 */
	String patientName;
	String contactName;
	String contactPhone;
	String expertName;
	String expertPhone;
	String serviceType;
	String verCode;
	int amount;

	/**
	 * Cancelable progress dialog used only for the payment step. It is created lazily and then
	 * reused.
	 */
	ProgressDialog dialog;

	Patient patient;

	@Bind(R.id.tv_patient_name) EditText patientNameEt;
	@Bind(R.id.tv_contact_name) EditText contactNameEt;
	@Bind(R.id.tv_contact_phone) EditText contactPhoneEt;
	@Bind(R.id.tv_doctor_name) EditText expertNameEt;
	@Bind(R.id.tv_doctor_phone) EditText expertPhoneEt;
	@Bind(R.id.tv_pay_amount) EditText amountEt;
	@Bind(R.id.rdb_shoushu) RadioButton shoushuRdb;
	@Bind(R.id.rdb_huizhen) RadioButton huizhenRdb;
	@Bind(R.id.rdb_other) RadioButton otherRdb;
	@Bind(R.id.et_vercode) EditText verCodeEt;
	@Bind(R.id.et_other_service) EditText customServiceEt;

	@OnClick(R.id.layout_shoushu) void selectShoushu() {
		shoushuRdb.setChecked(true);
	}

	@OnClick(R.id.layout_huizhen) void selectHuizhen() {
		huizhenRdb.setChecked(true);
	}

	@OnClick(R.id.layout_other) void selectOther() {
		otherRdb.setChecked(true);
	}

	/**
	 * The first press always passes the time check because lastGetVerTimeMillis starts at 0. The
	 * clock only restarts after the server accepts a request, so a failed request can be retried
	 * at once.
	 */
	@OnClick(R.id.btn_request_ver_code) void getVerCode() {
		if (checkLogin()) {
			if (System.currentTimeMillis() - lastGetVerTimeMillis > 60 * 1000) {
				if (checkContactPhone()) {
					NetworkHelper.requestVerCode(REQUEST_CODE_REQUEST_VER_CODE, contactPhone, this);
				}
			} else {
				// Remaining wait in whole seconds, truncated. If the last success was 15.5 s ago,
				// (60000 - 15500) / 1000 = 44.
				int sec = (int) ((lastGetVerTimeMillis + 60 * 1000 - System.currentTimeMillis()) / 1000);
				showDialog("还需" + sec + "秒后才可再次获取验证码");
			}
		}
	}

	/**
	 * Time of the last successful code request, set in OnNetOperateSuccess.
	 */
	private long lastGetVerTimeMillis;

	/**
	 * Only the code is validated here. The order and payment follow from OnNetOperateSuccess,
	 * using the values checkInput has just stored.
	 */
	@OnClick(R.id.btn_pay) void pay() {
		if (checkLogin() && checkInput()) {
			NetworkHelper.validateVerCode(REQUEST_CODE_VALIDATE_VER_CODE, contactPhone, verCode, this);
		}
	}

	/**
	 * bind must come before initView, which uses the bound views. getArguments() must be non-null;
	 * a missing "patient" entry leaves the name field empty for the user to fill in.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_own_doctor, container, false);
		ButterKnife.bind(this, v);
		patient = (Patient) getArguments().getSerializable("patient");

		initView();
		return v;
	}

	private void initView() {
		if (patient != null) {
			patientNameEt.setText(patient.getName());
		}

		// Focusing the custom service text checks its radio button, whose listener then unchecks
		// the other two.
		customServiceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					otherRdb.setChecked(true);
				}
			}
		});

		// The three radio buttons are standalone, so each listener unchecks the other two to keep
		// at most one selected and records the choice. Uncheck events are ignored, so
		// selectedService holds the last checked option.
		shoushuRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					huizhenRdb.setChecked(false);
					otherRdb.setChecked(false);
					ImeUtil.hideIme(getActivity());
					selectedService = SERVICE_SHOUSHU;
				}
			}
		});

		huizhenRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					shoushuRdb.setChecked(false);
					otherRdb.setChecked(false);
					ImeUtil.hideIme(getActivity());
					selectedService = SERVICE_HUIZHEN;
				}
			}
		});

		// Unlike the other two listeners, this one leaves the keyboard up, since the custom
		// service field belongs to this option.
		otherRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					shoushuRdb.setChecked(false);
					huizhenRdb.setChecked(false);
					selectedService = SERVICE_OTHER;
				}
			}
		});
	}

	@Override public void onStart() {
		super.onStart();
		// Prompts on each start when not logged in; the returned flag is not used here.
		checkLogin();
	}

	/**
	 * Returns false and offers a dialog that opens LoginActivity when the app is not logged in.
	 * Callers stop their action on false.
	 */
	private boolean checkLogin() {
		boolean ok = true;
		if (!app.isLogin()) {
			new AlertDialog.Builder(getActivity())
					.setMessage("您尚未登录，无法进行快捷支付操作。")
					.setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							LoginActivity.start(getActivity());
						}
					})
					.setNegativeButton("取消", null)
					.create().show();
			ok = false;
		}
		return ok;
	}

	private boolean checkContactPhone() {
		boolean valid = false;
		contactPhone = contactPhoneEt.getText().toString().trim();
		if (TextUtils.isEmpty(contactPhone)) {
			showDialog("请输入联系人手机");
		} else {
			// matches() needs the whole trimmed string to be 1 followed by ten digits, eleven in
			// all. A leading + or country code fails.
			Pattern p = Pattern.compile("[1]{1}[0-9]{10}");
			Matcher m = p.matcher(contactPhone);
			if (!m.matches()) {
				showDialog("联系人手机号码格式有误！");
			} else {
				valid = true;
			}
		}

		return valid;
	}

	/**
	 * Checks run in a fixed order and only the first failure is shown. Values read from the views
	 * are stored in the fields even when validation fails.
	 */
	private boolean checkInput() {
		boolean valid = false;

		patientName = patientNameEt.getText().toString().trim();
		contactName = contactNameEt.getText().toString().trim();
		contactPhone = contactPhoneEt.getText().toString().trim();
		verCode = verCodeEt.getText().toString().trim();
		expertName = expertNameEt.getText().toString().trim();
		expertPhone = expertPhoneEt.getText().toString().trim();

		if (TextUtils.isEmpty(patientName)) {
			showDialog("请输入患者姓名");
		}
		else if (TextUtils.isEmpty(contactPhone)) {
			showDialog("请输入联系人手机");
		} else {
			Pattern p = Pattern.compile("[1]{1}[0-9]{10}");
			Matcher m = p.matcher(contactPhone);
			if (!m.matches()) {
				showDialog("联系人手机号码格式有误！");
			} else if (TextUtils.isEmpty(verCode)) {
				showDialog("请输入验证码");
			} else if (selectedService == 0) {
				showDialog("请选择一项服务");
			} else {
				if (selectedService == SERVICE_SHOUSHU) {
					serviceType = "预约手术";
				} else if (selectedService == SERVICE_HUIZHEN) {
					serviceType = "预约会诊";
				} else if (selectedService == SERVICE_OTHER) {
					// For the custom option the service name is the typed text, and an empty name
					// ends validation with false.
					serviceType = customServiceEt.getText().toString().trim();
					if (TextUtils.isEmpty(serviceType)) {
						showDialog("请输入服务名称");
						return valid;
					}
				}

				if (TextUtils.isEmpty(expertName)) {
					showDialog("请输入专家姓名");
				} else if (TextUtils.isEmpty(expertPhone)) {
					showDialog("请输入专家手机");
				} else {
					// Reuses the same eleven-digit pattern for the expert phone.
					Matcher m1 = p.matcher(expertPhone);
					if (!m1.matches()) {
						showDialog("专家手机号码格式有误！");
					} else {
						String amountStr = amountEt.getText().toString().trim();
						if (TextUtils.isEmpty(amountStr)) {
							showDialog("请输入支付金额");
						} else {
							// Only whole numbers pass. "12.5", letters or a value beyond int range
							// make parseInt throw and show the format error, while "0" or "-3"
							// parse and are rejected below.
							try {
								amount = Integer.parseInt(amountStr);
							} catch (Exception e) {
								showDialog("输入的支付金额有误");
								return valid;
							}

							if (amount <= 0) {
								showDialog("输入的支付金额必须大于0元");
							} else {
								goodsDesc = "易转诊快捷支付 / 预约专家：" + expertName + " / 患者姓名：" + patientName;
								valid = true;
							}
						}
					}
				}
			}
		}

		return valid;
	}

	/**
	 * Unknown request codes show nothing.
	 */
	@Override public void onPreExecute(int requestCode) {
		switch (requestCode) {
			case REQUEST_CODE_REQUEST_VER_CODE:
				showProgressDialog("申请验证码中... ");
				break;
			case REQUEST_CODE_VALIDATE_VER_CODE:
				showProgressDialog("验证验证码中... ");
				break;
			case REQUEST_CODE_GET_CUSTOM_ORDER:
				showProgressDialog("提交订单中... ");
				break;
		}
	}

	@Override public void OnNetOperateSuccess(int requestCode, Object result) {
		switch (requestCode) {
			case REQUEST_CODE_REQUEST_VER_CODE:
				dismissProgressDialog();
				lastGetVerTimeMillis = System.currentTimeMillis();
				showDialog("验证码请求已发送，请耐心等待短信通知。");
				break;
			case REQUEST_CODE_VALIDATE_VER_CODE:
				// There is no dismissProgressDialog call here, so the indicator from validation is
				// left up while the order request starts.
				NetworkHelper.getDoctorCustomOrder(REQUEST_CODE_GET_CUSTOM_ORDER, serviceType, expertName, expertPhone, patientName, contactName, contactPhone, amount, this);
				break;
			case REQUEST_CODE_GET_CUSTOM_ORDER:
				dismissProgressDialog();
				// The order request's result is cast to String and used as the order id, so a
				// result of another type would throw ClassCastException here.
				String orderId = (String) result;
				showCancelableProgressDialog(true, "支付中...");
				payWithAlipay(goodsName, goodsDesc, amount, orderId);
				break;
		}
	}

	@Override public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
		dismissProgressDialog();
		// errorCode 601 is routed to startLoginSinceTokenExpire instead of a per-request hint.
		if (errorCode == 601) {
			startLoginSinceTokenExpire();
		} else {
			switch (requestCode) {
				case REQUEST_CODE_REQUEST_VER_CODE:
					showNetOperateFailHint("申请验证码失败", errorMsg, errorCode);
					break;
				case REQUEST_CODE_VALIDATE_VER_CODE:
					// Code-validation failures are reported with the same order-submission text as
					// order failures.
					showNetOperateFailHint("提交订单失败", errorMsg, errorCode);
					break;
				case REQUEST_CODE_GET_CUSTOM_ORDER:
					showNetOperateFailHint("提交订单失败", errorMsg, errorCode);
					break;
			}
		}
	}

	/**
	 * Builds the signed payment string: the order info, the URL-encoded signature in quotes, then
	 * the sign type. If UTF-8 encoding throws, the raw signature is used unencoded.
	 */
	private void payWithAlipay(String goodsName, String goodsDesc, int moneyToPay, String orderId) {
		String price = String.valueOf(moneyToPay);
		String orderInfo = AlipayUtils.getOrderInfo(goodsName, goodsDesc, price, orderId);
		String sign = AlipayUtils.sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();
		// PayTask.pay blocks until the payment UI returns, so it runs on a new thread. Its raw
		// result string is handed back through mHandler.
		Runnable payRunnable = new Runnable() {
			@Override public void run() {
				PayTask alipay = new PayTask(getActivity());
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = FLAG_PAY_WITH_ALIPAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created at field initialization, so it is bound to the looper of the thread that constructs
	 * the fragment. handleMessage runs on that thread and shows the result dialogs.
	 */
	private Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			// Closes the payment progress dialog before any outcome is reported.
			showCancelableProgressDialog(false, null);
			switch (msg.what) {
				case FLAG_PAY_WITH_ALIPAY:
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// Status strings are compared with TextUtils.equals, so a null status falls to
					// the final generic failure branch. Only the "9000" and "8000" outcomes finish
					// the host activity, and only after the user confirms.
					if (TextUtils.equals(resultStatus, "9000")) {
						new AlertDialog.Builder(getActivity())
								.setMessage("支付成功，稍后您将会收到支付结果短信通知。如有疑问，可以咨询示例健康服务热线 400-000-0000")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {
										getActivity().finish();
									}
								}).create().show();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						new AlertDialog.Builder(getActivity())
								.setMessage("支付结果确认中，稍后您将会收到支付结果短信通知。如有疑问，可以咨询示例健康服务热线 400-000-0000")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface dialog, int which) {
										getActivity().finish();
									}
								}).create().show();
					} else if (TextUtils.equals(resultStatus, "4000")) {
						showDialog("支付失败，请稍后再试。");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						showDialog("您已取消支付。");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						showDialog("网络连接出错，请检查您的网络连接后再试。");
					} else {
						showDialog("支付失败，请稍后再试。");
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * One dialog is created on the first show and then reused with the new message, while false
	 * only dismisses it. Nothing is shown while the activity is finishing, and FLAG_DIM_BEHIND is
	 * cleared so the screen behind is not dimmed.
	 */
	public void showCancelableProgressDialog(boolean whetherShow, String message) {
		if (whetherShow) {
			if (dialog == null) {
				if (!getActivity().isFinishing()) {
					dialog = new ProgressDialog(getActivity());
					dialog.setMessage(message);
					dialog.setIndeterminate(true);
					dialog.setCancelable(true);
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					dialog.show();
				}
			} else {
				dialog.setMessage(message);
				if (!getActivity().isFinishing()) {
					dialog.show();
				}
			}
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	}
}
