/*
 * Shows a doctor passed in by intent, loads that doctor's service products from the server, and
 * lets the user view, book or pay for them. onCreate reads the Doctor and optional Patient extras,
 * fills the header views and queues a Volley request. The reply makes up to four service rows
 * visible and stores each Product in its row's tag, which the detail and order handlers later
 * read. Booking opens a patient picker when no patient came in and a time picker otherwise,
 * finishing this activity either way. Quick pay collects a form in a dialog, submits an order
 * through NetworkHelper, then runs an Alipay payment on a worker thread whose result returns
 * through mHandler.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.alipay.AlipayUtils;
import com.milevan.medex.doctor.alipay.PayResult;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.Product;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetDoctorServicesResponse;
import com.milevan.medex.doctor.util.MagicUtil;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.loyea.utils.ImeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements NetworkHelper's callback interface so the quick-pay order submission reports back
 * here through onPreExecute, OnNetOperateSuccess and OnNetOperateError.
 */
public class DoctorDetailActivity extends BaseActivity implements NetworkHelper.OnNetOperateResponseListener{

	/**
	 * Filled by ButterKnife.bind in onCreate; the four service rows also carry their Product as
	 * the view tag once services load.
	 */
	@Bind(R.id.layout_zhudao) RelativeLayout zhudaoLayout;
	@Bind(R.id.layout_menzhen) RelativeLayout menzhenLayout;
	@Bind(R.id.layout_huizhen) RelativeLayout huizhenLayout;
	@Bind(R.id.tv_specialty) TextView specialtyTv;
	@Bind(R.id.tv_department) TextView departmentTv;
	@Bind(R.id.layout_shipin) RelativeLayout shipinLayout;
	@Bind(R.id.tv_hospital) TextView hospitalTv; 
	@Bind(R.id.img_avatar) ImageView avatarImg;
	@Bind(R.id.tv_name) TextView nameTv;
	@Bind(R.id.tv_title) TextView titleTv;
	@Bind(R.id.toolbar) Toolbar mToolbar;
	
	/**
	 * Set from intent extras in onCreate. doctor must be non-null for the screen to stay open;
	 * patient may be null, and that decides which screen the order buttons open.
	 */
	Doctor doctor;
	Patient patient;
	
	/**
	 * Kept separate from the dialog behind showProgressDialog; only showCancelableProgressDialog
	 * creates and shows it, for the payment step.
	 */
	ProgressDialog dialog;
	
	/**
	 * Read once when the activity object is constructed; showServiceDetail divides the product's
	 * price and return values by it before showing them.
	 */
	private int rate = BaseApplication.getInstance().getRate();
	
	public static final int REQUEST_CODE_QUICK_PAY = 100;
	
	/**
	 * goodsName never changes here. goodsDesc and moneyToPay are overwritten by the pay button
	 * just before the order request and read back in OnNetOperateSuccess. They carry state across
	 * that asynchronous request.
	 */
	private String goodsName = "易转诊快捷支付";
	private String goodsDesc = "易转诊快捷支付";
	private int moneyToPay = 0;
	
	/**
	 * FLAG_PAY_WITH_ALIPAY is the what value the payment thread posts to mHandler.
	 */
	private static final int FLAG_PAY_WITH_ALIPAY = 1;
	private static final int FLAG_PAY_WITH_WECHAT = 2;
	
	/**
	 * Quick pay needs a login. Without one, a dialog's positive button opens LoginActivity while
	 * this screen stays underneath.
	 */
	@OnClick(R.id.btn_quick_poy) void quickPay(){
		if(app.isLogin()){
			showQuickPayDialog();
		}else{
			new AlertDialog.Builder(DoctorDetailActivity.this)
			.setMessage("您尚未登录，无法进行快捷支付操作。")
			.setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoginActivity.start(DoctorDetailActivity.this);
				}
			})
			.setNegativeButton("取消", null)
			.create().show();
		}
	}
	
	/**
	 * Builds a fresh dialog on each tap and shows the doctor's remark trimmed of surrounding
	 * whitespace.
	 */
	@OnClick(R.id.layout_introduction) void checkIntroduction(){
		final AlertDialog introDialog = new AlertDialog.Builder(DoctorDetailActivity.this).create();
		LinearLayout introView = (LinearLayout)LayoutInflater.from(DoctorDetailActivity.this)
				.inflate(R.layout.dialog_doctor_intro, null);
		ImageButton closeBtn = (ImageButton)introView.findViewById(R.id.btn_close);
		TextView introTv = (TextView)introView.findViewById(R.id.tv_intro);
		introTv.setText(doctor.getRemark().trim());
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				introDialog.dismiss();
			}
		});
		introDialog.setView(introView);
		introDialog.show();
	}
	
	/**
	 * Each detail handler reads the Product that the services response stored in its row's tag;
	 * that response sets the tag and makes the row visible in the same step.
	 */
	@OnClick(R.id.layout_menzhen) void checkMenzhenDetail(){
		Product product = (Product)menzhenLayout.getTag();
		showServiceDetail(product);
	}
	
	@OnClick(R.id.layout_huizhen) void checkHuizhenDetail(){
		Product product = (Product)huizhenLayout.getTag();
		showServiceDetail(product);
	}
	
	@OnClick(R.id.layout_zhudao) void checkZhudaoDetail(){
		Product product = (Product)zhudaoLayout.getTag();
		showServiceDetail(product);
	}
	
	@OnClick(R.id.layout_shipin) void checkShipinDetail(){
		Product product = (Product)shipinLayout.getTag();
		showServiceDetail(product);
	}
	
	/**
	 * Order handlers share one pattern. With no patient yet, MyPatientActivity receives the doctor
	 * and product so one can be chosen; otherwise booking goes straight to a time picker. This row
	 * uses SelectDailyServiceTimeActivity, the other three SelectServiceTimeActivity. finish()
	 * follows both branches, so back does not return here.
	 */
	@OnClick(R.id.btn_order_menzhen) void orderMenzhen(){
		Product product = (Product)menzhenLayout.getTag();
		if(patient == null){
			MyPatientActivity.start(DoctorDetailActivity.this, doctor, product);
			finish();
		}else{
			SelectDailyServiceTimeActivity.start(DoctorDetailActivity.this, doctor, patient, product);
			finish();
		}
	}
	
	@OnClick(R.id.btn_order_huizhen) void orderHuizhen(){
		Product product = (Product)huizhenLayout.getTag();
		if(patient == null){
			MyPatientActivity.start(DoctorDetailActivity.this, doctor, product);
			finish();
		}else{
			SelectServiceTimeActivity.start(DoctorDetailActivity.this, doctor, patient, product);
			finish();
		}
	}
	
	@OnClick(R.id.btn_order_zhudao) void orderZhudao(){
		Product product = (Product)zhudaoLayout.getTag();
		if(patient == null){
			MyPatientActivity.start(DoctorDetailActivity.this, doctor, product);
			finish();
		}else{
			SelectServiceTimeActivity.start(DoctorDetailActivity.this, doctor, patient, product);
			finish();
		}
	}
	
	@OnClick(R.id.btn_order_shipin) void orderShipin(){
		Product product = (Product)shipinLayout.getTag();
		if(patient == null){
			MyPatientActivity.start(DoctorDetailActivity.this, doctor, product);
			finish();
		}else{
			SelectServiceTimeActivity.start(DoctorDetailActivity.this, doctor, patient, product);
			finish();
		}
	}
	
	/**
	 * Doctor and Patient go in as Serializable extras under the keys that onCreate reads back;
	 * patient may be null.
	 */
	public static void start(Activity activity, Doctor doctor, Patient patient){
		Intent intent = new Intent(activity, DoctorDetailActivity.class);
		intent.putExtra("doctor", doctor);
		intent.putExtra("patient", patient);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_detail);
		ButterKnife.bind(this);
		// The toolbar must be bound before it becomes the action bar, so ButterKnife.bind comes
		// first; the up arrow is handled in onOptionsItemSelected.
		setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		doctor = (Doctor)getIntent().getSerializableExtra("doctor");
		patient = (Patient)getIntent().getSerializableExtra("patient");
		// Without a doctor nothing below can run, so the screen closes after a toast and no
		// request is sent.
		if(doctor == null){
			showLongToast("数据异常");
			finish();
		}else{
			initView();
			
			// Created once and reused. showQuickPayDialog replaces its content on every open, and
			// mHandler dismisses it after a successful or pending payment.
			quickPayDialog = new AlertDialog.Builder(this).create();
			
			getDocotrServices();
		}
	}
	
	private void initView() {
		// Falls back to the bundled default avatar when there is no head picture or its large URL
		// is empty; Glide shows the same image as a placeholder while loading.
		if(doctor.getHeadPic() == null || TextUtils.isEmpty(doctor.getHeadPic().getLarge())){
			avatarImg.setImageResource(R.drawable.ic_transfer_patient_default_avatar);
		}else{
			Glide.with(this)
			.load(doctor.getHeadPic().getLarge())
			.placeholder(R.drawable.ic_transfer_patient_default_avatar)
			.animate(android.R.anim.fade_in)
			.into(avatarImg);
		}
		nameTv.setText(doctor.getName());
		titleTv.setText(doctor.getDoctorTitle());
		departmentTv.setText(doctor.getReferDepartments());
		hospitalTv.setText(doctor.getReferHospital());
		specialtyTv.setText("专长：" + doctor.getSpecialties());
	}
	
	private void getDocotrServices() {
		// Both the response and the error listener dismiss this progress dialog first.
		showProgressDialog("获取专家服务信息中...");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_host_services");
		params.put("userid", doctor.getAccountId()); // 目标医生的账号ID
		params.put("requester", BaseApplication.getInstance().getUserid()); // 当前用户ID
		params.put("token", BaseApplication.getInstance().getToken());

		GsonPostRequest<GetDoctorServicesResponse> request = 
				new GsonPostRequest<GetDoctorServicesResponse>(
				params, GetDoctorServicesResponse.class, 
				new Response.Listener<GetDoctorServicesResponse>() {
					@Override
					public void onResponse(GetDoctorServicesResponse response) {
						dismissProgressDialog();
						// Only a successful status is examined further. Code 0 carries the product
						// list, 601 sends the user to log in again, and 401 shows a toast; any
						// other code does nothing.
						if(isOperationSuccess(response.getStatus())){
							ResponseData<List<Product>> data = response.getData();
							switch (data.getCode()) {
							case 0:
								List<Product> products = data.getInformation();
								if(products != null && products.size() > 0){
									// Rows are matched by each product's pcname. An unmatched name
									// is ignored, and if two products share a name the later one
									// replaces the earlier tag.
									for (Product p : products) {
										String type = p.getPcname();
										switch (type) {
										case "专家主刀":
											zhudaoLayout.setVisibility(View.VISIBLE);
											zhudaoLayout.setTag(p);
											break;
										case "专家会诊":
											huizhenLayout.setVisibility(View.VISIBLE);
											huizhenLayout.setTag(p);
											break;
										case "特需门诊":
											menzhenLayout.setVisibility(View.VISIBLE);
											menzhenLayout.setTag(p);
											break;
										case "视频会诊":
											shipinLayout.setVisibility(View.VISIBLE);
											shipinLayout.setTag(p);
											break;
										}
									}
								}
								break;
							case 601:
								startLoginSinceTokenExpire();
								break;
							case 401:
								showLongToast("获取医生服务失败");
								break;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						error.printStackTrace();
						showNetOperateFailHint("获取医生服务信息失败", "网络异常，请稍后再试", -400);
					}
				});
		// Uses the application's shared Volley queue; Volley delivers callbacks on the main
		// thread, so the listeners touch views directly.
		BaseApplication.getInstance().getRequestQueue().add(request);
	}
	
	private static final int SERVICE_SHOUSHU = 1;
	private static final int SERVICE_HUIZHEN = 2;
	private static final int SERVICE_OTHER = 3;
	
	/**
	 * 0 means nothing chosen. The three radio listeners set one of the SERVICE_ constants, and the
	 * pay button refuses 0.
	 */
	private int selectedService = 0;
	AlertDialog quickPayDialog;
	private void showQuickPayDialog() {
		// Each dialog starts with no service chosen, as its buttons show.
		selectedService = 0;
		// Inflated anew on each open, so text and checks from an earlier dialog are not kept.
		RelativeLayout contentView = (RelativeLayout)LayoutInflater
				.from(DoctorDetailActivity.this).inflate(R.layout.dialog_quick_pay, null);
		
		ImageButton closeBtn = (ImageButton)contentView.findViewById(R.id.btn_close);
		final EditText patientNameEt = (EditText)contentView.findViewById(R.id.tv_patient_name);
		final EditText contactEt = (EditText)contentView.findViewById(R.id.tv_contact_name);
		final EditText contactPhoneEt = (EditText)contentView.findViewById(R.id.tv_contact_phone);
		final EditText customServiceEt = (EditText)contentView.findViewById(R.id.et_other_service);
		final EditText moneyEt = (EditText)contentView.findViewById(R.id.et_money);
		final RadioButton shoushuRdb = (RadioButton)contentView.findViewById(R.id.rdb_shoushu);
		final RadioButton huizhenRdb = (RadioButton)contentView.findViewById(R.id.rdb_huizhen);
		final RadioButton otherRdb = (RadioButton)contentView.findViewById(R.id.rdb_other);
		RelativeLayout shoushuLayout = (RelativeLayout)contentView.findViewById(R.id.layout_shoushu);
		RelativeLayout huizhenLayout = (RelativeLayout)contentView.findViewById(R.id.layout_huizhen);
		RelativeLayout otherLayout = (RelativeLayout)contentView.findViewById(R.id.layout_other);
		Button payBtn = (Button)contentView.findViewById(R.id.btn_quick_pay);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickPayDialog.dismiss();
			}
		});
		
		// Tapping a whole row checks its radio button, which then runs the matching checked
		// listener below.
		shoushuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoushuRdb.setChecked(true);
			}
		});
		
		huizhenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				huizhenRdb.setChecked(true);
			}
		});
		
		otherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				otherRdb.setChecked(true);
			}
		});
		
		// Focusing the custom service field selects the third option, so typing a name implies
		// that choice.
		customServiceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					otherRdb.setChecked(true);
				}
			}
		});
		
		// Each listener unchecks the other two by hand, keeping at most one checked; the isChecked
		// guard stops those unchecks from cascading. Choosing a fixed service also hides the
		// keyboard and takes focus off the custom field.
		shoushuRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					huizhenRdb.setChecked(false);
					otherRdb.setChecked(false);
					ImeUtil.hideIme(DoctorDetailActivity.this);
					customServiceEt.clearFocus();
					selectedService = SERVICE_SHOUSHU;
				}
			}
		});
		
		huizhenRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					shoushuRdb.setChecked(false);
					otherRdb.setChecked(false);
					ImeUtil.hideIme(DoctorDetailActivity.this);
					customServiceEt.clearFocus();
					selectedService = SERVICE_HUIZHEN;
				}
			}
		});
		
		// This choice leaves the keyboard and focus alone so the custom field can be typed into.
		otherRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					shoushuRdb.setChecked(false);
					huizhenRdb.setChecked(false);
					selectedService = SERVICE_OTHER;
				}
			}
		});
		
		// Checks run in order and stop at the first failure with a dialog: patient name, contact
		// phone, service choice, amount. The contact name may be empty.
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String patientName = patientNameEt.getText().toString().trim();
				if(TextUtils.isEmpty(patientName)){
					showDialog("请输入患者姓名");
					return;
				}else{
					final String expertName = doctor.getName();
					
					String contactName = contactEt.getText().toString().trim();
					String contactPhone = contactPhoneEt.getText().toString().trim();
					if(TextUtils.isEmpty(contactPhone)){
						showDialog("请输入联系人手机");
						return;
					}else{
						// The phone must be exactly 11 digits starting with 1: 12345678901
						// matches, while 22345678901 or a 10-digit number does not.
						Pattern p = Pattern.compile("[1]{1}[0-9]{10}");  
					    Matcher m = p.matcher(contactPhone);  
					    if (!m.matches()) {  
					        showDialog("手机号码格式有误！");
					        return;
					    }
					}
					
					String serviceType = "";
					if (selectedService == 0) {
						showDialog("请选择一项服务");
						return;
					} else {
						if (selectedService == SERVICE_SHOUSHU) {
							serviceType = "预约手术";
						} else if (selectedService == SERVICE_HUIZHEN) {
							serviceType = "预约会诊";
						} else if (selectedService == SERVICE_OTHER) {
							serviceType = customServiceEt.getText().toString().trim();
							if (TextUtils.isEmpty(serviceType)) {
								showDialog("请输入服务名称");
								return;
							}
						}
					}
					
					// The amount must parse as an int and be above zero. "12.5" or "abc" fails
					// parseInt and shows the format error, "0" shows the must-be-positive error,
					// and "30" goes on to submit.
					String amountStr = moneyEt.getText().toString().trim();
					int amount = 0;
					if(TextUtils.isEmpty(amountStr)){
						showDialog("请输入金额");
						return;
					}else{
						try {
							amount = Integer.parseInt(amountStr);
						} catch (Exception e) {
							showDialog("输入的金额有误");
							return;
						}
						if(amount <= 0){
							showDialog("输入的金额必须大于0元");
							return;
						}else{
							// Stored before the request because OnNetOperateSuccess gets back only
							// the order id.
							moneyToPay = amount;
							goodsDesc = "易转诊快捷支付 / 预约专家：" + expertName + " / 患者姓名：" + patientName;
							NetworkHelper.quickPay(REQUEST_CODE_QUICK_PAY, expertName, patientName, serviceType,
									contactName, contactPhone, amount, DoctorDetailActivity.this);
						}
					}
				}
			}
		});
		// The shared dialog receives this new view each time; the close listener above reaches the
		// dialog through the field.
		quickPayDialog.setView(contentView);
		quickPayDialog.setCancelable(true);
		quickPayDialog.show();
	}
	
	/**
	 * Fills a detail dialog from the product. Its request button routes by pcname to the same
	 * handler as the row's order button, and that handler reads the product from the row tag
	 * rather than from this parameter.
	 */
	private void showServiceDetail(final Product product) {
		final AlertDialog detailDialog = new AlertDialog.Builder(this).create();
		RelativeLayout contentView = (RelativeLayout)LayoutInflater
				.from(this).inflate(R.layout.dialog_service_detail, null);
		ImageButton closeBtn = (ImageButton)contentView.findViewById(R.id.btn_close);
		TextView serviceNameTv = (TextView)contentView.findViewById(R.id.tv_service_name);
		TextView serviceDoctorTv = (TextView)contentView.findViewById(R.id.tv_service_doctor);
		TextView serviceContentTv = (TextView)contentView.findViewById(R.id.tv_server_content);
		TextView serviceNoteTv = (TextView)contentView.findViewById(R.id.tv_server_note);
		TextView creditRequireTv = (TextView)contentView.findViewById(R.id.tv_credit_require);
		TextView creditReturnTv = (TextView)contentView.findViewById(R.id.tv_creadit_return);
		Button requestBtn = (Button)contentView.findViewById(R.id.btn_request_transfer);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detailDialog.dismiss();
			}
		});
		
		requestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = product.getPcname();
				switch (type) {
				case "专家主刀":
					orderZhudao();
					break;
				case "专家会诊":
					orderHuizhen();
					break;
				case "特需门诊":
					orderMenzhen();
					break;
				case "视频会诊":
					orderShipin();
					break;
				default:
					break;
				}
			}
		});
		
		serviceNameTv.setText(MagicUtil.getProductAlias(product.getPcname()));
		serviceDoctorTv.setText("转诊专家：" + product.getHostName());
		serviceContentTv.setText(product.getDescription());
		serviceNoteTv.setText(product.getNote());
		
		// When hiddenPrice is 0 the deposit comes from booking_price; otherwise the total comes
		// from score_total_mark. Both are divided by rate.
		if(product.getHiddenPrice() == 0){
			creditRequireTv.setText("定金" + (product.getBooking_price() / rate) + "金币");
		}else{
			creditRequireTv.setText(product.getScore_total_mark() / rate + "金币");
		}
		
		// The return line is prefixed with text that MagicUtil picks by service name.
		creditReturnTv.setText(MagicUtil.getReturnScoreCode(product.getPcname()) + product.getScore_returned_requester() / rate);
		
		detailDialog.setView(contentView);
		detailDialog.setCancelable(true);
		detailDialog.show();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// finish() answers the toolbar up arrow; the super call still runs afterwards.
		case android.R.id.home:	finish();break;
		default: break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Called by NetworkHelper before the quick-pay submission; both result callbacks dismiss this
	 * dialog.
	 */
	@Override
    public void onPreExecute(int requestCode) {
		showProgressDialog("提交订单中...");
	}

	@Override
	public void OnNetOperateSuccess(int requestCode, Object result) {
		dismissProgressDialog();
		
		// The result is cast to a String order id. Only REQUEST_CODE_QUICK_PAY is handled: it
		// passes that id, with the stored goodsDesc and moneyToPay, to the Alipay step under a
		// cancelable progress dialog that mHandler later closes.
		String orderId = (String)result;
    	switch (requestCode) {
		case REQUEST_CODE_QUICK_PAY: // 快捷支付请求
			showCancelableProgressDialog(true, "支付中...");
			// 直接使用支付宝支付
			payWithAlipay(goodsName, goodsDesc, moneyToPay, orderId);
			break;
		}
	}

	@Override
	public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
		dismissProgressDialog();
		
    	// Branches on errorCode, not requestCode: 601 leads to a new login, anything else to a
    	// failure hint carrying the server message.
    	switch (errorCode) {
		case 601:
			startLoginSinceTokenExpire();
			break;
		default:
			showNetOperateFailHint("提交订单失败", errorMsg, errorCode);
        	break;
		}
	}

	private void payWithAlipay(String goodsName, String goodsDesc, int moneyToPay, String orderId) {
		// 定义商品信息
		String price = String.valueOf(moneyToPay);
		String orderInfo = AlipayUtils.getOrderInfo(goodsName, goodsDesc, price, orderId);
		
		// 对订单做签名
		String sign = AlipayUtils.sign(orderInfo);
		// If UTF-8 is reported unsupported, the stack trace is printed and the unencoded sign goes
		// into payInfo.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ AlipayUtils.getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result
		// string comes back as a message to mHandler, which runs on the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(DoctorDetailActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = FLAG_PAY_WITH_ALIPAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Creates the ProgressDialog lazily and reuses it afterwards, only updating the message;
	 * nothing is shown while the activity is finishing. Passing false just dismisses it and
	 * ignores the message.
	 */
	public void showCancelableProgressDialog(boolean whetherShow, String message){
		if(whetherShow){
			if(dialog == null){
				if(!isFinishing()){
					dialog = new ProgressDialog(this);
					dialog.setMessage(message);
					dialog.setIndeterminate(true);
					dialog.setCancelable(true);
					dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					dialog.show();
				}
			}else{
				dialog.setMessage(message);
				if(!isFinishing()){
					dialog.show();
				}
			}
		}else{
			if(dialog != null){
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Built with the no-argument constructor while the activity object is constructed, so it uses
	 * the main thread's looper and handleMessage may update the UI. Each message first closes the
	 * payment progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			showCancelableProgressDialog(false, null);
			switch (msg.what) {
			case FLAG_PAY_WITH_ALIPAY: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only success and pending close the quick-pay dialog; on failure, cancel or
					// network error it stays open with the form as filled, so payment can be
					// retried.
					quickPayDialog.dismiss();
					showDialog("支付成功，稍后您将会收到支付结果短信通知。如有疑问，可以咨询好乐医服务热线 400-000-0000");
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						quickPayDialog.dismiss();
						showDialog("支付结果确认中，稍后您将会收到支付结果短信通知");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						showDialog("支付失败，请稍后再试。");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						showDialog("您已取消支付。");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						showDialog("网络连接出错，请检查您的网络连接后再试。");
					} else {
						// 其他值判断为支付失败
						showDialog("支付失败，请稍后再试。");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
