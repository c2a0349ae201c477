/*
 * Shows a confirmation screen for a service order and hands payment to a payment screen. The order
 * is built from intent extras: doctor, patient, product, the chosen weekly or daily slot, a
 * selection number and an order id. onCreate reads and checks the extras, then initView looks up
 * the widgets and initData fills them. initData also sets scoreToPay, the raw amount later sent to
 * the payment screen, while every amount shown on screen is divided by the application rate. When
 * the payment screen returns the pay-success code, that code is passed back to this activity's
 * caller and the screen closes.
 */
package com.milevan.medex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.Product;
import com.milevan.medex.doctor.model.ServiceSlot;
import com.milevan.medex.doctor.model.WeeklyServiceCount;
import com.milevan.medex.doctor.util.Log;
import com.milevan.medex.doctor.util.MagicUtil;

import java.io.Serializable;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Request code for the payment screen; onActivityResult only reacts to results carrying it.
   */
  public static int REQUEST_CODE_ORDER_CONFIRM = 106;
  // xml
  Toolbar mToolbar;
  TextView serviceNameTv, creditRequireTv, creditReturnTv, patientNameTv, diseaseTv,
      doctorNameTv, doctorTitleTv, departmentTv, hospitalTv, requestTimeTv, bookingPriceTv,
      orderIdTv;
  Button requestBtn;
  
  // data
  Product product;
  Patient patient;
  Doctor doctor;
  /**
   * At most one of these two is set from the selectedService extra; its type decides both the
   * request-time text and which product price initData charges.
   */
  WeeklyServiceCount selectedWeeklyService;
  ServiceSlot selectedDailyService;
  String orderId;
  /**
   * Raw amount, not divided by rate; it stays 0 when no slot was passed or the chosen price is 0,
   * and 0 disables the pay button.
   */
  int scoreToPay;
  int selectedNo;
  
  /**
   * Divisor that turns raw product amounts into the 金币 shown on screen; it is read once, when the
   * activity object is constructed.
   */
  private int rate = BaseApplication.getInstance().getRate();
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_confirm);
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    doctor = (Doctor) getIntent().getSerializableExtra("doctor");
    patient = (Patient) getIntent().getSerializableExtra("patient");
    product = (Product) getIntent().getSerializableExtra("product");
    selectedNo = getIntent().getIntExtra("selectedNo", 0);
    Serializable selectedService = getIntent().getSerializableExtra("selectedService");
    // A null extra fails instanceof and falls to the else branch, where casting null leaves
    // selectedDailyService null too, so neither the time nor the price gets filled.
    if (selectedService instanceof WeeklyServiceCount) {
      selectedWeeklyService = (WeeklyServiceCount) selectedService;
    } else {
      selectedDailyService = (ServiceSlot) selectedService;
    }
    orderId = getIntent().getStringExtra("orderId");
    // selectedService is not checked here; initData copes with both slot fields being null.
    if (doctor == null || patient == null || product == null || TextUtils.isEmpty(orderId)) {
      showLongToast("参数异常");
      finish();
    } else {
      // initView must run first, because initData writes into the views and the button that
      // initView looks up.
      initView();
      initData();
    }
}
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_ORDER_CONFIRM) {
      // Forwards the success code so the screen that opened this one can react, then closes; any
      // other result code keeps this screen open for another try.
      if (resultCode == PayOrderActivity.RESULT_CODE_PAY_SUCCESS) {
        setResult(PayOrderActivity.RESULT_CODE_PAY_SUCCESS);
        finish();
      }
    }
  }
  
  private void initView() {
    serviceNameTv = (TextView) findViewById(R.id.tv_service_name);
    creditRequireTv = (TextView) findViewById(R.id.tv_credit_require);
    creditReturnTv = (TextView) findViewById(R.id.tv_credit_return);
    patientNameTv = (TextView) findViewById(R.id.tv_patient_name);
    diseaseTv = (TextView) findViewById(R.id.tv_patient_disease);
    doctorNameTv = (TextView) findViewById(R.id.tv_doctor_name);
    doctorTitleTv = (TextView) findViewById(R.id.tv_doctor_title);
    departmentTv = (TextView) findViewById(R.id.tv_department);
    hospitalTv = (TextView) findViewById(R.id.tv_hospital);
    requestTimeTv = (TextView) findViewById(R.id.tv_request_time);
    bookingPriceTv = (TextView) findViewById(R.id.tv_booking_price);
    orderIdTv = (TextView) findViewById(R.id.tv_order_id);
    requestBtn = (Button) findViewById(R.id.btn_pay);
    requestBtn.setOnClickListener(this);
  }
  
  private void initData() {
    serviceNameTv.setText(MagicUtil.getProductAlias(product.getPcname()));
    // Integer division truncates: with a total mark of 550 and a rate of 100, the text reads 5金币.
    creditRequireTv.setText(product.getScore_total_mark() / rate + "金币");
    creditReturnTv.setText(MagicUtil.getReturnScoreCode(product.getPcname())
        + product.getScore_returned_requester() / rate);
    patientNameTv.setText("患者姓名：" + patient.getName());
    diseaseTv.setText("所患疾病：" + patient.getDisease());
    doctorNameTv.setText("医生姓名：" + doctor.getName());
    doctorTitleTv.setText("医生职称：" + doctor.getDoctorTitle());
    departmentTv.setText("所属科室：" + doctor.getReferDepartments());
    hospitalTv.setText("所属医院：" + doctor.getReferHospital());
    // Weekly slots give formatted _str times and daily slots their own start and end values; with
    // neither set, the time view keeps its layout text.
    if (selectedWeeklyService != null) {
      requestTimeTv.setText(
          "申请时间：" + selectedWeeklyService.getStartTime_str() + " - " + selectedWeeklyService.getEndTime_str());
    } else if (selectedDailyService != null) {
      requestTimeTv.setText(
          "申请时间：" + selectedDailyService.getStartTime() + " - " + selectedDailyService.getEndTime());
    }
    orderIdTv.setText("订单编号：" + orderId);
    // A weekly slot charges the booking price and a daily slot the full score total. scoreToPay
    // keeps the raw value while the text divides it by rate, so a booking price of 300 with rate
    // 100 shows 3 金币.
    if (selectedWeeklyService != null) {
      scoreToPay = product.getBooking_price();
      bookingPriceTv.setText(Html.fromHtml(
          "本次需支付：<font color=\"#ffa200\">" + product.getBooking_price() / rate + " 金币</font>"));
    } else if (selectedDailyService != null) {
      scoreToPay = product.getScore_total_mark();
      bookingPriceTv.setText(Html.fromHtml(
          "本次需支付：<font color=\"#ffa200\">" + product.getScore_total_mark() / rate + " 金币</font>"));
    }
    
    // A zero amount means nothing is left to pay, so the button is relabelled and disabled and
    // onClick can no longer start payment.
    if (scoreToPay == 0) {
      requestBtn.setText("订单已生成");
      requestBtn.setTextColor(getResources().getColor(android.R.color.white));
      requestBtn.setEnabled(false);
    }
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_pay:
        // Passes the raw scoreToPay, the product name without its alias and the order id; the
        // result comes back to onActivityResult under REQUEST_CODE_ORDER_CONFIRM.
        Intent intent = new Intent(this, NewPayOrderActivity.class);
        intent.putExtra("scoreToPay", scoreToPay);
        intent.putExtra("serviceName", product.getPcname());
        intent.putExtra("orderId", orderId);
        Log.e("scoreToPay", scoreToPay + "");
        Log.e("ServiceName", product.getPcname());
        Log.e("orderId", orderId);
        
        startActivityForResult(intent, REQUEST_CODE_ORDER_CONFIRM);
        break;
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Adds no items; returning true still lets the options menu be shown.
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up arrow closes the screen without setting a result.
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
